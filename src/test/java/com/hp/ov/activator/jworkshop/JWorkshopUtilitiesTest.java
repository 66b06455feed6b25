/*
 * Exercises the jworkshop helpers without a display: the drag-and-drop handler, the click adapter,
 * event dispatch and method calls by reflection, the trace file, undo and redo, tree expansion and
 * the file search. The tests share no state with one another, apart from the system properties
 * that reflectionCallsAndTraceFile sets and leaves in place.
 */
package com.hp.ov.activator.jworkshop;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import java.awt.datatransfer.Transferable;

import org.junit.Test;

import com.hp.ov.activator.jworkshop.dnd.DataTransferHandler;
import com.hp.ov.activator.jworkshop.dnd.DataTransferable;
import com.hp.ov.activator.jworkshop.mouse.UserMouseAdapter;
import com.hp.ov.activator.jworkshop.utility.EventDispatcher;
import com.hp.ov.activator.jworkshop.utility.MethodHandler;
import com.hp.ov.activator.jworkshop.utility.Tracer;
import com.hp.ov.activator.jworkshop.utility.UndoManagement;
import com.hp.ov.activator.jworkshop.utility.Utility;

public class JWorkshopUtilitiesTest {

	static {
		// Set in a static block, so it takes effect before any test in this class creates a Swing
		// component.
		System.setProperty("java.awt.headless", "true");
	}

	/** Accepts "device" drops and records what it receives. */
	static class DeviceHandler extends DataTransferHandler {
		private static final long serialVersionUID = 1L;
		/**
		 * Each drop this handler accepts is appended here, in the order received.
		 */
		final List<Object> dropped = new ArrayList<Object>();

		DeviceHandler() {
			// Names the handler and the flavour names it accepts; here only "device" is accepted.
			super("devices", new String[] { "device" });
		}

		protected Transferable prepareDragData(JComponent c) {
			return new DataTransferable("device", ((JLabel) c).getText());
		}

		protected boolean importDropData(JComponent c, Object data) {
			// List.add returns true, so every accepted import reports success.
			return dropped.add(data);
		}
	}

	@Test
	public void dropsAreAcceptedByFlavourName() throws Exception {
		DeviceHandler handler = new DeviceHandler();
		JLabel target = new JLabel();
		Transferable device = new DataTransferable("device", "router");
		assertTrue(handler.canImport(target, device.getTransferDataFlavors()));
		assertTrue(handler.importData(target, device));
		assertEquals("[router]", handler.dropped.toString());
		Transferable link = new DataTransferable("link", "cable");
		// A flavour named "link" is refused both by canImport and by importData, and the list
		// stays at one item.
		assertFalse(handler.canImport(target, link.getTransferDataFlavors()));
		assertFalse(handler.importData(target, link));
		assertEquals(1, handler.dropped.size());
		// Flavours with different names do not count as the same flavour.
		assertFalse(link.isDataFlavorSupported(device.getTransferDataFlavors()[0]));
	}

	static class Clicks extends UserMouseAdapter {
		final List<String> seen = new ArrayList<String>();
		/**
		 * Released by the first callback, whether it reports a single or a double click.
		 */
		final CountDownLatch done = new CountDownLatch(1);

		public void mouseSingleClicked(MouseEvent me) {
			// Records a different label when the callback arrives off the event thread, so the
			// assertion below also checks which thread delivered the call.
			seen.add(javax.swing.SwingUtilities.isEventDispatchThread() ? "single" : "single off the event thread");
			done.countDown();
		}

		public void mouseDoubleClicked(MouseEvent me) {
			seen.add("double");
			done.countDown();
		}
	}

	@Test
	public void singleAndDoubleClicksAreToldApart() throws Exception {
		JLabel label = new JLabel();
		// Both calls below use this same event with a click count of one, so the single and the
		// double are told apart only by the gap between the calls.
		MouseEvent click = new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);
		Clicks single = new Clicks();
		single.mouseClicked(click);
		assertTrue(single.done.await(2, TimeUnit.SECONDS));
		Clicks twice = new Clicks();
		twice.mouseClicked(click);
		Thread.sleep(50);
		twice.mouseClicked(click);
		assertTrue(twice.done.await(2, TimeUnit.SECONDS));
		// Waits long enough for a stray single-click callback to arrive before the lists are
		// compared.
		Thread.sleep(500);
		assertEquals("[single]", single.seen.toString());
		assertEquals("[double]", twice.seen.toString());
	}

	public static class Listener {
		final List<String> calls = new ArrayList<String>();

		/**
		 * Records the event name followed by the number of arguments; for example, dispatching
		 * "saved" with "a" and "b" records "saved2".
		 */
		public void eventHandleProc(String name, Object[] args) {
			calls.add(name + args.length);
		}

		public void onSave(ActionEvent e) {
			calls.add(e.getActionCommand());
		}
	}

	@Test
	public void reflectionCallsAndTraceFile() throws Exception {
		File var = Files.createTempDirectory("var").toFile();
		new File(var, "log").mkdir();
		// The trace file is placed under this folder, in log/<host name>/ITD.txt, so the property
		// must be set before the first TRACE call.
		System.setProperty("ACTIVATOR_VAR", var.getPath());
		Listener listener = new Listener();
		EventDispatcher.getInst().register("Saved", listener);
		// A null listener and an Object without the handler method are registered too; neither may
		// cause a call or an exception.
		EventDispatcher.getInst().register("Saved", null);
		EventDispatcher.getInst().register("other", new Object());
		// Registered as "Saved" but dispatched as "saved": the listener is still called, and it
		// receives the name as dispatched.
		EventDispatcher.getInst().dispatch("saved", "a", "b");
		EventDispatcher.getInst().dispatch("other");
		// Looks up onSave by name and passes it the action event, so its command "save" is
		// recorded.
		new MethodHandler(listener, "onSave").actionPerformed(new ActionEvent(this, 0, "save"));
		assertEquals("[saved2, save]", listener.calls.toString());

		Tracer.getInst().TRACE(Tracer.INFO, "traced line");
		File itd = new File(var, "log/" + InetAddress.getLocalHost().getHostName() + "/ITD.txt");
		String text = new String(Files.readAllBytes(itd.toPath()));
		assertTrue(text, text.contains("traced line"));
		// Dispatching "other" to an object without the handler method leaves a line in the trace
		// file.
		assertTrue(text, text.contains("Event dispatch(\"other\")"));
	}

	@Test
	public void undoAndRedoWorkOnGroupedOperations() {
		UndoManagement undo = new UndoManagement();
		assertTrue(undo.registerOperation("A", "Add", null));
		assertTrue(undo.registerOperation("A", "Del", new Class<?>[] { Integer.class }));
		// Differs only by letter case from a registered operation, so registering it is refused.
		assertFalse(undo.registerOperation("a", "add", null));
		undo.addOperation("A", "Add", null, false);
		undo.addOperation("A", "Del", new Object[] { 1 }, false);
		// The true flag joins this Add to the preceding Del in one group. The unregistered B
		// operation on the next line is dropped, so the list holds three items.
		undo.addOperation("A", "Add", null, true);
		undo.addOperation("B", "Unknown", null, false);
		assertEquals(3, undo.getUndoListSize());
		assertEquals(1, undo.getSameKindLastOperationNum("A", "Add"));

		UndoManagement.OperationItem[] group = undo.getLastOperation();
		assertEquals(2, group.length);
		assertEquals("Del", group[0].operation);
		// Removes the whole last group of two, leaving one item and making those two available for
		// redo.
		undo.removeLastOperation(true);
		assertEquals(1, undo.getUndoListSize());
		assertTrue(undo.canRedo());
		assertEquals(2, undo.getLastRedoOperation().length);
		// Redo puts the group of two back, bringing the list back to three and emptying the redo
		// list.
		undo.removeLastRedoOperation();
		assertEquals(3, undo.getUndoListSize());
		assertFalse(undo.canRedo());
		undo.removeLastOperation(true);
		// A new operation clears the redo that the removal just above made available.
		undo.addOperation("A", "Add", null, false);
		assertFalse(undo.canRedo());
		// Runs the class's own main on its shared instance; afterwards that instance is expected
		// to hold one item and to offer a redo.
		UndoManagement.main(new String[0]);
		assertEquals(1, UndoManagement.getInst().getUndoListSize());
		assertTrue(UndoManagement.getInst().canRedo());
	}

	@Test
	public void treeExpandHelpersAndFileSearch() throws Exception {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
		DefaultMutableTreeNode child = new DefaultMutableTreeNode("child");
		root.add(child);
		child.add(new DefaultMutableTreeNode("leaf"));
		JTree tree = new JTree(root);
		// Collapses the root first, so the expansion that follows has to open every level itself.
		tree.collapseRow(0);
		Utility.expandAll(tree, root, true, true);
		assertTrue(tree.isExpanded(new TreePath(new Object[] { root, child })));
		Utility.expandAll(tree, root, false, true);
		assertFalse(tree.isExpanded(new TreePath(new Object[] { root, child })));

		File dir = Files.createTempDirectory("search").toFile();
		new File(dir, "sub").mkdir();
		Files.write(new File(dir, "a.log").toPath(), "x".getBytes());
		Files.write(new File(dir, "sub/b.LOG").toPath(), "x".getBytes());
		Files.write(new File(dir, "c.txt").toPath(), "x".getBytes());
		// The search is expected to ignore letter case in the suffix and to descend into sub,
		// finding a.log and sub/b.LOG, with b.LOG listed first; c.txt is left out.
		Vector<String> found = Utility.searchFiles(dir.getPath(), ".LOG", true, false);
		assertEquals(2, found.size());
		assertTrue(found.get(0).endsWith("b.LOG"));
		assertEquals(1, Utility.searchFiles(dir.getPath(), ".LOG", false, false).size());
		// A folder that does not exist gives an empty result rather than an error.
		assertEquals(0, Utility.searchFiles(new File(dir, "none").getPath(), null, true, false).size());

		// a name the JVM lacks is looked up in the shell environment, also on other systems
		String os = System.getProperty("os.name");
		// os.name is faked here and restored in the finally block, so later tests see the real
		// value.
		System.setProperty("os.name", "Mac OS X");
		try {
			assertTrue(Utility.getSystemProperty("HOME").contains(System.getenv("HOME")));
		} finally {
			System.setProperty("os.name", os);
		}
	}
}
