/*
 * Builds a specification tree for an Internet product and uses it as a host program would. The
 * tests validate it, create instance trees from templates, edit parameters and children by path,
 * and clone it. They also shadow values, produce deltas, compute operational state, write and dump
 * XML, keep an activity log and pass the tree through Java serialization. A path is a string of
 * child indexes separated by spaces, so "0 1" is the second child of the first child of the
 * product. Almost every test starts from a new spec(), so edits in one cannot reach another.
 */
package com.hp.ov.activator.som.model;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;

/**
 * The service model as a host program uses it: build, validate, instantiate and edit trees.
 */
public class ServiceModelTest {

	/**
	 * The name fills both of the first two constructor arguments, and the last argument is the
	 * parameter's value.
	 */
	private static Parameter param(String name, ParameterType type, String value) {
		return new Parameter(name, name, type, null, null, value);
	}

	/** Internet 1.0: a product with one Access CFS holding two to four Line RFS. */
	private static Product spec() throws SOMModelException {
		// The false flag builds specification items; newInstanceTree turns them into instances,
		// for which isInstance is true.
		Product product = new Product(false, "Internet", "1.0");
		product.setLifeCycleProfile("lcp");
		product.addParameter(param("speed", ParameterType.INTEGER, "10"));
		product.addParameter(param("owner", ParameterType.STRING, "nobody"));
		Profile qos = new Profile(false, "qos", "1.0");
		qos.addParameter("prio", param("prio", ParameterType.STRING, "low"));
		product.addCommonProfile(qos);
		Template fast = new Template(false, "fast", "1.0");
		fast.addParameter("speed", param("speed", ParameterType.INTEGER, "100"));
		Template slow = new Template(false, "slow", "1.0");
		slow.addParameter("speed", param("speed", ParameterType.INTEGER, "1"));
		// slow is added before fast, yet getTemplates lists fast first. fast is the default, so a
		// new instance gets speed 100.
		product.addTemplate(slow);
		product.addTemplate(fast);
		product.setDefaultTemplate("fast", "1.0");

		CFS access = new CFS(false, "Access", "1.0");
		access.setLifeCycleProfile("lcp");
		access.addParameter(param("port", ParameterType.STRING, "p1"));
		RFS line = new RFS(false, "Line", "1.0");
		line.setLifeCycleProfile("lcp");
		line.addParameter(param("vlan", ParameterType.STRING, "0"));
		// The label given with a child becomes the xfs label of each instance made from it, and
		// the cardinality gives the two-to-four range.
		access.addChild(line, new Cardinality(2, 4), "line");
		product.addChild(access, new Cardinality(1, 1), "access");
		return product;
	}

	@Test
	public void specificationTreeValidates() throws Exception {
		Product product = spec();
		// an included parameter with the default, empty condition type is not checked
		product.setIncludedParameter("speed");
		product.validate();
		assertEquals(2, product.getTemplates().length);
		assertEquals("fast", product.getTemplates()[0].getName());
		// prio is not a parameter of the product itself but of its common profile, and
		// getParameterValue finds it there.
		assertEquals("low", product.getParameterValue("prio"));
		assertEquals(1, product.getChildCardinality(0).getMinOccurrences());
		// The child cardinalities are read back unchanged from the nested tree: one access, two to
		// four lines.
		assertEquals(2, product.getChild(0).getItem().getChildCardinality(0).getMinOccurrences());
	}

	@Test
	public void validationRejectsMissingVersionDuplicateParameterAndUnknownTemplate() throws Exception {
		// A version of a single space counts as missing.
		CFS noVersion = new CFS(false, "x", " ");
		noVersion.setLifeCycleProfile("lcp");
		assertInvalid(noVersion, "version");

		Product duplicate = spec();
		// A second common profile that defines prio again gives the product a duplicate parameter.
		Profile other = new Profile(false, "other", "1.0");
		other.addParameter("prio", param("prio", ParameterType.STRING, "high"));
		duplicate.addCommonProfile(other);
		assertInvalid(duplicate, "Duplicate parameter prio");

		Product noProfile = spec();
		noProfile.setLifeCycleProfile(null);
		assertInvalid(noProfile, "life cycle profile");

		Product badTemplate = spec();
		// A template may only set parameters the product has, and unknown is not one of them.
		Template t = new Template(false, "t", "1");
		t.addParameter("unknown", param("unknown", ParameterType.STRING, "x"));
		badTemplate.addTemplate(t);
		assertInvalid(badTemplate, "unknown");
	}

	private static void assertInvalid(Item item, String message) {
		try {
			item.validate();
			fail(message);
		} catch (SOMModelException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	@Test
	public void instanceTreeTakesMinimumCardinalityTemplateAndLabels() throws Exception {
		Product spec = spec();
		// The new instance uses the default template and the minimum cardinality of each child, so
		// it has one Access holding two Lines.
		Product instance = spec.newInstanceTree();
		assertTrue(instance.isInstance());
		assertEquals("100", instance.getParameterValue("speed"));
		// Passing a template overrides the default, giving speed 1 from slow.
		assertEquals("1", spec.newInstanceTree(spec.getTemplate("slow", "1.0")).getParameterValue("speed"));
		Item access = instance.getChild(0).getItem();
		assertEquals(Type.CFS_INSTANCE, access.getType());
		assertEquals(2, access.getChildren().size());
		assertEquals("access", instance.getChild(0).getXfsLabel());
		assertEquals("line", access.getChild(1).getItem().getXfsLabel());
		// The generated labels are separate from the xfs labels set in spec(): access gets _L_0_
		// and its second line _L_2_.
		assertEquals("_L_0_", access.getLabel());
		assertEquals("_L_2_", access.getChild(1).getItem().getLabel());
		assertEquals("p1", access.getParameterValue("port"));
		// The common profile's prio is readable on the instance too.
		assertEquals("low", instance.getParameterValue("prio"));

		Product single = new Product(false, "Single", "1.0");
		// A child added without a cardinality still gives exactly one instance.
		single.addChild(new EWI(false, "Task", "1.0"));
		assertEquals(1, single.newInstanceTree().getChildren().size());
	}

	@Test
	public void parametersAreReadAndWrittenByPath() throws Exception {
		Product instance = spec().newInstanceTree();
		// The first index picks the product's child and the second a child of that one; leading
		// spaces are ignored, as " 0 1" shows.
		instance.setPathParameterValue("0 1", "vlan", "42");
		assertEquals("42", instance.getChildByPath(" 0 1").getParameterValue("vlan"));
		assertEquals("0", instance.getChildByPath("0 0").getParameterValue("vlan"));
		try {
			// Index 5 is past the two lines, so the write is refused.
			instance.setPathParameterValue("0 5", "vlan", "1");
			fail();
		} catch (SOMModelException expected) {
		}
		try {
			// "fast" is not an integer, so validation fails and the old value 100 stays.
			instance.setParameterValue("speed", "fast");
			fail();
		} catch (ParameterValidationException expected) {
		}
		assertEquals("100", instance.getParameterValue("speed"));
		try {
			instance.setParameterValue("nothing", "1");
			fail();
		} catch (ParameterDoesNotExistException expected) {
		}

		// The clone is an independent tree, which is why its edits have to be brought back through
		// copyValuesFromPath.
		Product other = instance.clone();
		other.setPathParameterValue("0", "port", "p9");
		other.setPathParameterValue("0 0", "vlan", "7");
		// Copying from path "0" takes the Access values and also the Line values below it.
		instance.copyValuesFromPath(other, "0");
		assertEquals("p9", instance.getChildByPath("0").getParameterValue("port"));
		assertEquals("7", instance.getChildByPath("0 0").getParameterValue("vlan"));
		instance.markParameterAssigned("owner", true);
		assertTrue(instance.isParameterAssigned("owner"));
	}

	@Test
	public void childrenAreInsertedAndRemovedByPath() throws Exception {
		Product instance = spec().newInstanceTree();
		RFS extra = new RFS(true, "Line", "1.0");
		extra.addParameter(param("vlan", ParameterType.STRING, "9"));
		LinkedHashMap<String, List<String>> in = new LinkedHashMap<String, List<String>>();
		in.put("port", Arrays.asList("vlan"));
		// The new child is inserted under the Access at "0" and ends up after the two existing
		// lines, at "0 2". The map is kept as the child's input mappings and handed back when it
		// is removed.
		instance.insertChildByPath(extra, "0 A", in, null, "extra");
		instance.computePaths();
		assertEquals(" 0 2", instance.getChildByPath("0 2").getPath());
		assertEquals("9", instance.getChildByPath("0 2").getParameterValue("vlan"));

		Item.ItemWithParentRelations removed = instance.removeChildByPath("0 2");
		assertSame(extra, removed.getItem());
		assertEquals("extra", removed.getLabel());
		assertEquals(in, removed.getInputMappingsForItem());
		assertEquals(2, instance.getChildByPath("0").getChildren().size());

		LinkedHashMap<String, List<String>> wrong = new LinkedHashMap<String, List<String>>();
		wrong.put("nothing", Arrays.asList("vlan"));
		try {
			// A mapping that names a parameter the parent does not have is rejected, and the
			// parent keeps its two children.
			instance.insertChildByPath(extra, "0 A", wrong, null, "extra");
			fail();
		} catch (SOMModelException expected) {
		}
		assertEquals(2, instance.getChildByPath("0").getChildren().size());
		try {
			instance.removeChildByPath("");
			fail();
		} catch (SOMModelException expected) {
		}
	}

	@Test
	public void cloneDeltaShadowsAndProductTrees() throws Exception {
		Product instance = spec().newInstanceTree();
		Product clone = instance.clone();
		clone.setPathParameterValue("0", "port", "changed");
		assertEquals("p1", instance.getChildByPath("0").getParameterValue("port"));
		// A clone writes the same XML as its source, so cloning keeps every value.
		assertEquals(instance.toXML(), instance.clone().toXML());
		assertEquals("access", clone.getChild(0).getItem().getXfsLabel());
		// xfs labels survive cloning at both levels.
		assertEquals("line", clone.getChildByPath("0 1").getXfsLabel());

		// Current values are copied into shadow values across the tree, so the later write to port
		// leaves p1 as its shadow.
		instance.recursivelyCopyValuesToShadowValues();
		instance.setPathParameterValue("0", "port", "p2");
		assertEquals("p1", instance.getChildByPath("0").getParameterShadowValue("port"));

		// The delta writes the same XML as the instance but is made of new item objects, and it
		// keeps the xfs labels.
		Product delta = instance.generateDelta();
		assertEquals(instance.toXML(), delta.toXML());
		assertNotSame(instance.getChild(0).getItem(), delta.getChild(0).getItem());
		assertEquals("access", delta.getChild(0).getItem().getXfsLabel());

		ProductTrees trees = new ProductTrees(null, instance, clone, delta);
		// The null first tree is printed as NULL at the start of the text.
		assertTrue(trees.toString(), trees.toString().startsWith("NULL -- "));
		assertTrue(trees.toString(), trees.toString().contains("count:4"));
	}

	@Test
	public void operationalStateFollowsItemsProfilesAndTemplates() throws Exception {
		Product product = spec();
		// A specification whose items are not yet available is in construction.
		assertEquals(OperationalState.CONSTRUCTION, product.calculateOperationalState());
		product.setAdministrativeState(AdministrativeState.AVAILABLE);
		Item access = product.getChild(0).getItem();
		access.setAdministrativeState(AdministrativeState.AVAILABLE);
		access.getChild(0).getItem().setAdministrativeState(AdministrativeState.AVAILABLE);
		for (Profile p : product.getCommonProfiles()) {
			p.setAdministrativeState(AdministrativeState.AVAILABLE);
		}
		// Making slow available is not enough: the state changes only once fast is available too,
		// so both templates count along with every item and profile.
		product.getTemplate("slow", "1.0").setAdministrativeState(AdministrativeState.AVAILABLE);
		assertEquals(OperationalState.CONSTRUCTION, product.calculateOperationalState());
		product.getTemplate("fast", "1.0").setAdministrativeState(AdministrativeState.AVAILABLE);
		assertEquals(OperationalState.AVAILABLE, product.calculateOperationalState());
		// An instance tree keeps the administrative state of its common profiles.
		assertEquals(AdministrativeState.AVAILABLE, product.newInstanceTree().getCommonProfiles().iterator().next().getAdministrativeState());
	}

	@Test
	public void treeIsWrittenAsXmlAndDumped() throws Exception {
		Product instance = spec().newInstanceTree();
		String xml = instance.getXML();
		// Each parameter is written as a Characteristic element named by an attribute, and
		// children are nested inside a Children element.
		assertTrue(xml, xml.startsWith("<Product><Name>Internet</Name><Version>1.0</Version>"));
		assertTrue(xml, xml.contains("<Characteristic name=\"speed\">100</Characteristic>"));
		assertTrue(xml, xml.contains("<Children><CFS><Name>Access</Name>"));
		// There are two RFS elements, one per Line created at minimum cardinality.
		assertEquals(2, xml.split("<RFS>").length - 1);
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// dump prints to System.out, which is captured here and restored in finally.
		System.setOut(new PrintStream(out, true));
		try {
			instance.dump();
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString(), out.toString().contains("CHILDREN"));
		assertTrue(out.toString(), out.toString().contains("Line"));
	}

	@Test
	public void activityLogRoundTripsEveryActivityType() throws Exception {
		Product product = new Product(true, "Internet", "1.0");
		product.addStateTransitionActivity("provision", "new", "active", "node1");
		// The ampersand in the message has to come through the round trip below unchanged.
		product.addWorkflowAction("CFS", "Access", "1.0", "label", " 0 ", false, true, "wf_add", 0, "ok & done");
		// true gives a MODIFY_ADD activity and false a MODIFY_DELETE, as the type check below
		// expects.
		product.addModifyActivity(true, "CFS", "Access", "1.0", "lbl", " 0 1");
		product.addModifyActivity(false, "RFS", "Line", "1.0", null, "0");
		product.addScheduleSleepActivity("resume", 1700000000000L);
		product.addScheduleWakeupActivity("resume", false);
		product.addForceActivity("active", "failed");
		product.addConditionalStripActivity("active");
		product.addConditionalStripAction("RFS", "Line", "1.0", "l2", "0 1");
		String xml = product.getActivitiesAS();
		for (String type : new String[] { "STATE_TRANSITION", "MODIFY_ADD", "MODIFY_DELETE", "SCHEDULE_SLEEP", "SCHEDULE_WAKEUP",
				"FORCE", "CONDITIONAL_STRIP" }) {
			assertTrue(type, xml.contains("type=\"" + type + "\""));
		}
		assertTrue(xml, xml.contains("<Workflow "));
		assertTrue(xml, xml.contains("<ConditionalExclude "));

		Product fresh = new Product(true, "Internet", "1.0");
		// Reading the log into a new product and writing it out again reproduces the same text,
		// and so does a clone.
		fresh.setActivitiesAS(xml, false);
		assertEquals(xml, fresh.getActivitiesAS());
		assertEquals(xml, product.clone().getActivitiesAS());
	}

	@Test
	public void activityLogDropsTheOldestPastItsMaximum() {
		Product product = new Product(true, "Internet", "1.0");
		// With a limit of two, the third activity pushes out the first, so oldState a is gone
		// while b and c stay.
		product.setMaxActivities(2);
		// An empty log has no last activity and returns null.
		assertNull(product.getActivities().getLastActivity());
		product.addForceActivity("a", "b");
		product.addForceActivity("b", "c");
		product.addForceActivity("c", "d");
		String xml = product.getActivitiesAS();
		assertFalse(xml, xml.contains("oldState=\"a\""));
		assertTrue(xml, xml.contains("oldState=\"b\""));
		assertTrue(xml, xml.contains("oldState=\"c\""));
		assertTrue(product.getActivities().getLastActivity().getTimestamp() > 0);
	}

	@Test
	public void instanceTreeSurvivesJavaSerialization() throws Exception {
		// An activity is added so that the log is part of what gets serialized.
		Product instance = spec().newInstanceTree();
		instance.addForceActivity("a", "b");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(instance);
		}
		Product back;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			back = (Product) in.readObject();
		}
		assertEquals(instance.toXML(), back.toXML());
		assertEquals(instance.getActivitiesAS(), back.getActivitiesAS());
		// xfs labels are restored after deserialization as well.
		assertEquals("line", back.getChildByPath("0 1").getXfsLabel());
	}
}
