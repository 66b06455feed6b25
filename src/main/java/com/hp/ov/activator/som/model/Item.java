/*
 * Models one node of a service-order tree: an Item owns an ordered list of Child wrappers, a map
 * of common profiles keyed by SpecID and an optional specific profile, and those profiles hold the
 * parameters. Parameter reads and writes search the specific profile first and then the common
 * profiles, so a name present in both resolves to the specific one. Positions in the tree are
 * space-separated index strings such as " 0 2", which computePaths writes and the path methods
 * parse, resolve and use to read, write, copy, insert or remove nodes. Recursive methods walk the
 * whole subtree for state, failure flags, validation, shadow values, cloning and XML output.
 * Copying methods must call setLifeCycleProfile before filling the per-state workflow maps,
 * because that setter replaces both maps.
 */
package com.hp.ov.activator.som.model;

import com.hp.ov.activator.util.StringUtilities;
import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * clone and generateDelta build the concrete subclass through cloneType and then copy fields one
 * by one, rather than relying on Object.clone, so a field added to this class survives a copy only
 * if it is copied there by hand.
 */
public abstract class Item implements Serializable, Cloneable
{
	/**
	 * The queue name, the key and the three key values below are also handed out by the
	 * get...NameAS instance methods near the end of the class.
	 */
	public static final String SOM_QUEUE_NAME = "SOM";
	public static final String SOM_KEY_NAME = "somDesignAction";
	public static final String SOM_VALUE_CANCEL = "cancel";
	public static final String SOM_VALUE_SAVE = "save";
	public static final String SOM_VALUE_PROCEED = "proceed";
    //new SOM attributes
	//always prefix these parameters with the SOM_PARAM_PREFIX value so they can be filtered out
	public static final String SOM_PARAM_PREFIX = "SOM_";
    /**
     * Every PARAM_ name starts with SOM_PARAM_PREFIX, so a prefix test tells these names apart
     * from ordinary parameters; each DESC_ text is a static final field, so MsgHandler is asked
     * once, at class initialisation, with the quoted text passed as its default.
     */
    public static final String PARAM_ORDERID = SOM_PARAM_PREFIX + "orderId";
    public static final String DESC_ORDERID = MsgHandler.getString( "419", "Order ID of the Product" );
    public static final String PARAM_REQUESTID = SOM_PARAM_PREFIX + "requestId";
    public static final String DESC_REQUESTID = MsgHandler.getString( "420", "Request ID of the Product" );
    public static final String PARAM_SEQUENCE = SOM_PARAM_PREFIX + "sequence";
    public static final String DESC_SEQUENCE = MsgHandler.getString( "421", "Execution order of an item" );
    public static final String PARAM_CHILD_INFO = SOM_PARAM_PREFIX + "child_info";
    public static final String DESC_CHILD_INFO = MsgHandler.getString( "422", "Children extra information, like the execution order" );
    public static final String PARAM_DYN_PARAMETERS = SOM_PARAM_PREFIX + "dyn_parameters";
    public static final String DESC_DYN_PARAMETERS = MsgHandler.getString( "423", "New parameters information" );
    public static final String PARAM_EXTRA_PARAMETER_INFORMATION = SOM_PARAM_PREFIX + "extra_parameter_info";
    public static final String DESC_EXTRA_PARAMETER_INFORMATION = MsgHandler.getString( "424", "Extra parameters information" );
    public static final String PARAM_MAPPINGS = SOM_PARAM_PREFIX + "mappings";
    public static final String DESC_MAPPINGS = MsgHandler.getString( "425", "Parameters' mappings" );
    public static final String PARAM_USER_INTERACION = SOM_PARAM_PREFIX + "userInteraction";
    public static final String DESC_USER_INTERACION = MsgHandler.getString( "426", "Determine if the service needs user interaction" );
    public static final String PARAM_ADMINISTRATIVE_STATE = SOM_PARAM_PREFIX + "administrativeState";
    public static final String DESC_ADMINISTRATIVE_STATE = MsgHandler.getString( "427", "Administrative state" );
    public static final String PARAM_SOM_VERSION = SOM_PARAM_PREFIX + "version";
    public static final String DESC_SOM_VERSION = MsgHandler.getString( "428", "Version of the SOM related to this item" );
    public static final String PARAM_PRE_WORKFLOW = SOM_PARAM_PREFIX + "preWorkflow";
    public static final String DESC_PRE_WORKFLOW = MsgHandler.getString( "429", "Pre-workflow to be executed" );
    public static final String PARAM_POST_WORKFLOW = SOM_PARAM_PREFIX + "postWorkflow";
    public static final String DESC_POST_WORKFLOW = MsgHandler.getString( "430", "Post-workflow to be executed" );
    public static final String PARAM_LIFE_CYCLE_PROFILE = SOM_PARAM_PREFIX + "lifeCycleProfile";
    public static final String DESC_LIFE_CYCLE_PROFILE = MsgHandler.getString( "431", "Life cycle profile name" );
    public static final String PARAM_LIFE_CYCLE_PROFILE_WORKFLOWS = SOM_PARAM_PREFIX + "lifeCycleProfileWorkflows";
    public static final String DESC_LIFE_CYCLE_PROFILE_WORKFLOWS = MsgHandler.getString( "432", "Workflows related to the different states of life cycle profile" );
    public static final String PARAM_INCLUDED_PARAMETER = SOM_PARAM_PREFIX + "included_parameter";
    public static final String DESC_INCLUDED_PARAMETER = MsgHandler.getString( "433", "Included parameter" );
    public static final String PARAM_INCLUDED_CONDITION = SOM_PARAM_PREFIX + "included_condition";
    public static final String DESC_INCLUDED_CONDITION = MsgHandler.getString( "434", "Included parameter condition" );
    public static final String PARAM_INCLUDED_CONDITION_TYPE = SOM_PARAM_PREFIX + "included_condition_type";
    public static final String DESC_INCLUDED_CONDITION_TYPE = MsgHandler.getString( "435", "Included parameter condition type" );
    public static final String PARAM_MODIFICATION_TOKEN = SOM_PARAM_PREFIX + "modification_token";
    public static final String DESC_MODIFICATION_TOKEN = MsgHandler.getString( "436", "ID to know if the object has being modified externally" );
    public static final String PARAM_FAILED = SOM_PARAM_PREFIX + "failed";
    public static final String DESC_FAILED = MsgHandler.getString( "437", "Failed status" );
    public static final String PARAM_XFS_LABEL = SOM_PARAM_PREFIX + "xfs_label";
    public static final String DESC_XFS_LABEL = MsgHandler.getString( "438", "ID to identify XFS instance items" );
    
    public static final String REQUEST_TYPE_CHECK = "check";
    public static final String REQUEST_TYPE_DESIGN = "design";
    public static final String REQUEST_TYPE_RESERVE = "reserve";
    public static final String REQUEST_TYPE_RELEASE = "release";
    public static final String REQUEST_TYPE_PROVISION = "provision";
    public static final String REQUEST_TYPE_ACTIVATE = "activate";
    public static final String REQUEST_TYPE_DEPROVISION = "deprovision";
    public static final String REQUEST_TYPE_TERMINATE = "terminate";
    public static final String REQUEST_TYPE_DEACTIVATE = "deactivate";
    public static final String REQUEST_TYPE_RETIRE = "retire";
    public static final String REQUEST_TYPE_CANCEL = "cancel";
    
    /**
     * Code outside this class can reach this value only through the static getSomDelimiterAS.
     */
    private static final String SOM_DELIMITER = "<_!_SOM__!_>";
    
    /**
     * Zero marks an unset time: both constructors store it, and hasCreationTime and
     * hasModificationTime compare against it, so a real timestamp of exactly 0 ms reads as unset.
     */
    public static final long NO_CREATION_TIME = 0;
    
    /**
     * Holds all twenty PARAM_ names declared above, filled once by the static block below; every
     * caller shares this one public instance.
     */
    public static Set<String> special_parameters = new HashSet<String>();
    static
    {
    	special_parameters.add(Item.PARAM_ADMINISTRATIVE_STATE);
        special_parameters.add(Item.PARAM_ORDERID);
        special_parameters.add(Item.PARAM_REQUESTID);
        special_parameters.add(Item.PARAM_SEQUENCE);
        special_parameters.add(Item.PARAM_CHILD_INFO);
        special_parameters.add(Item.PARAM_DYN_PARAMETERS);
        special_parameters.add(Item.PARAM_EXTRA_PARAMETER_INFORMATION);
        special_parameters.add(Item.PARAM_MAPPINGS);
        special_parameters.add(Item.PARAM_USER_INTERACION);
        special_parameters.add(Item.PARAM_SOM_VERSION);
        special_parameters.add(Item.PARAM_PRE_WORKFLOW);
        special_parameters.add(Item.PARAM_POST_WORKFLOW);
        special_parameters.add(Item.PARAM_LIFE_CYCLE_PROFILE);
        special_parameters.add(Item.PARAM_LIFE_CYCLE_PROFILE_WORKFLOWS);
        special_parameters.add(Item.PARAM_INCLUDED_PARAMETER);
        special_parameters.add(Item.PARAM_INCLUDED_CONDITION);
        special_parameters.add(Item.PARAM_INCLUDED_CONDITION_TYPE);
        special_parameters.add(Item.PARAM_FAILED);
        special_parameters.add(Item.PARAM_MODIFICATION_TOKEN);
        special_parameters.add(Item.PARAM_XFS_LABEL);
    }
    
    //==========================================================================
    private static final long serialVersionUID = 3648082515663768082L;
    /**
     * Together with type, name and version are the only fields that equals and hashCode look at.
     */
    private String name = null;
    private String version = null;
    private String description = null;
    /**
     * Position string last written by computePaths, for example " 0 1" for the second child of the
     * first child; it stays "" for the root and until computePaths runs.
     */
    private java.lang.String path = "";
    
    /**
     * The order of this list defines the indices used in every path string; an entry is null only
     * where forceSetChild padded the list to reach a far index.
     */
    private ArrayList<Child> children = new ArrayList<Child>();
    /**
     * Keyed by each profile's SpecID, so adding a profile whose SpecID is already present replaces
     * the old one; iteration follows HashMap order, which decides the winner in setParameterValue
     * when two common profiles share a parameter name.
     */
    private Map<SpecID, Profile> commonProfiles = new HashMap<SpecID, Profile>();
    /**
     * Stays null until setSpecificProfile is called or addParameter creates one on first use; the
     * parameter methods check for null before using it.
     */
    private Profile specificProfile = null;

    /**
     * Limits recursion only in valid and dump; the other recursive walks in this class carry no
     * depth count.
     */
    private static final int MAX_DEPTH = 16;
    
    /**
     * Null after the two-argument constructor until setType runs; isInstance, getTypeString, toXML
     * and cloneType all dereference or switch on it.
     */
    protected Type type = null;
    
    private boolean enabled = true;
    private String state = "";
    private AdministrativeState administrativeState = AdministrativeState.EDITABLE;
    /**
     * Changes only through calculateOperationalState, which stores its result here, so
     * getOperationalState returns the value from the last calculation.
     */
    protected OperationalState operationalState = OperationalState.CONSTRUCTION;
    private String somVersion;
    
    //Pre and post processing
    private Workflow preWorkflow = new Workflow( "", false );
    /**
     * Both workflows start with an empty name; validate treats a non-empty post-workflow name on
     * an item without children as an error.
     */
    private Workflow postWorkflow  = new Workflow( "", false );
    /**
     * Set together with modificationTime by setCreationTime, so the two times start equal.
     */
    private long creationTime;
    private long modificationTime;
    private boolean userInteraction = false;
    protected String displayLabel = "";
    //Default unique label used to identify the child
    private String label;
    
    //Life cycle profile
    private String lifeCycleProfile;
    /**
     * Keyed by life-cycle state name; setLifeCycleProfile swaps in fresh empty maps for both this
     * and the post-workflow map.
     */
    private Map<String,Workflow> lifeCycleProfilePreWorkflow = new HashMap<String,Workflow>(); //<state, preWorkflow>
    private Map<String,Workflow> lifeCycleProfilePostWorkflow = new HashMap<String,Workflow>(); //<state, postWorkflow>
    
    //Inclusion handling
    private String includedParameter = "";
    /**
     * An empty includedParameter turns validateIncluded off; the condition and its type are only
     * checked when a parameter is named.
     */
    private String includedCondition = "";
    private String includedConditionType = "";
    private boolean thisInstanceIncluded = true;
    private boolean failed = false;
    private java.lang.String modificationToken;
    
    //Instance only fields. DO NOT USE IN SPECIFCATIONS
    private String instance_xfsLabel = "";
    
    /**
     * Opaque object never inspected here; clone hands the same reference to the copy.
     */
    private Object runtime = null;
    
    /**
     * With useDelta set, recursivelyCopyValuesToShadowValues copies shadow values only on items
     * marked ADD.
     */
    private DeltaType delta = DeltaType.UNDEFINED;
    
    //==========================================================================
    public Item( String name, String version )
    {
        // This constructor leaves type null, so setType is needed before any type-dependent
        // method; setCreationTime here also zeroes modificationTime.
        this.name = name;
        this.version = version;
        setCreationTime( NO_CREATION_TIME );
    }
    
    //==========================================================================
    public Item( Type type, String name, String version )
    {
        // setCreationTime(NO_CREATION_TIME) zeroes both timestamps, so a new item reports neither
        // a creation nor a modification time.
        this.type = type;
        this.name = name;
        this.version = version;
        setCreationTime(NO_CREATION_TIME); 
    }

    //==========================================================================
    public void addChild( Item item ) throws SOMModelException
    {
        // Wraps the item in a fresh Child and appends it; the wrapper's other settings are
        // whatever Child's one-argument constructor gives.
        addChild( new Child( item ) );
    }
    
    public void addChild( int i, Item item ) throws SOMModelException
    {
        // ArrayList.add with an index throws IndexOutOfBoundsException unless 0 <= i <= size, so i
        // equal to the current size appends.
        addChild( i, new Child( item ) );
    }
    
    public void addChild( Item item, Cardinality cardinality, String xfsLabel ) throws SOMModelException
    {
    	// Cardinality and label go onto the Child wrapper here, whereas addChild(int, Item,
    	// String) puts the label onto the item itself.
    	Child child = new Child( item );
    	child.setCardinality( cardinality );
    	child.setXfsLabel( xfsLabel );
        addChild( child );
    }

    public void addChild( Child child ) throws SOMModelException
    {
        // No duplicate check is made; the same Child can be appended more than once.
        children.add( child );
    }
    public void addChild( int i, Child child ) throws SOMModelException
    {
        children.add( i, child );
    }
    
    public void addChild( int i, Item item, String xfsLabel ) throws SOMModelException
    {
    	Child child;

    	// Setting the label on the item means setXfsLabel throws RuntimeException when the item is
    	// a specification; the wrapper's cardinality is then cleared to null.
    	item.setXfsLabel( xfsLabel );
        child = new Child( item );
        child.setCardinality(null);
        
        children.add( i, child );
    }
    
  //Input mappings go from the parent towards the child, output mappings from the child to the parent.
    public void addChild( int i, Item item, String xfsLabel, LinkedHashMap<String,List<String>> inputMappings, LinkedHashMap<String,List<String>> outputMappings ) throws SOMModelException
    {
    	Child child;

    	// Unlike insertChildByPath, this method checks none of the mapping names against either
    	// item's parameters, so callers that need that check go through insertChildByPath.
    	item.setXfsLabel( xfsLabel );
        child = new Child( item );
        child.setCardinality(null);
        child.setInputParameterMappings( inputMappings );
        child.setOutputParameterMappings( outputMappings );
        
        children.add( i, child );
    }

    public void setChild( int i, Child child ) 
    {
        // Only replaces an existing slot: i must be below the current size, otherwise
        // ArrayList.set throws; forceSetChild is the variant that grows the list.
        children.set( i, child );
    }

    public void setChild( int i, Item item ) 
    {
        // Passes a null cardinality and a null label on to the wrapper.
        setChild( i, item, null, null );
    }
    
    public void setChild( int i, Item item, Cardinality cardinality, String xfsLabel ) 
    {
        Child child = new Child( item );
        child.setCardinality( cardinality );
        child.setXfsLabel( xfsLabel );
        setChild( i, child );
    }
    
    public void forceSetChild(int index, Child child) 
    {
        // Grows the list as needed: with 2 children and index 4, the loop adds nulls until size is
        // 4, then the child lands at index 4; gaps left this way stay null.
        if (index >= children.size()) {
        	while (index - children.size() > 0) {
        		// Ensure that all elements between children.size() and index (exclusive) exist
        		children.add(null);
        	}
        	// Now add the last element (at index)
        	children.add(child);
        } else {
        	children.set(index, child);
        }
    }

    public void forceSetChild( int i, Item item, Cardinality cardinality, String xfsLabel, LinkedHashMap<String,List<String>> inputMappings, LinkedHashMap<String,List<String>> outputMappings ) 
    {
        // Builds the wrapper with all five settings and then hands it to forceSetChild, so the
        // index may lie beyond the current end.
        Child child = new Child( item );
        child.setCardinality( cardinality );
        child.setXfsLabel( xfsLabel );
        child.setInputParameterMappings( inputMappings );
        child.setOutputParameterMappings( outputMappings );
        forceSetChild( i, child );
    }
    
    public Cardinality getChildCardinality( int index )
    {
        // Throws IndexOutOfBoundsException for a bad index, and NullPointerException for a slot
        // that forceSetChild left null.
        return getChild( index ).getCardinality();
    }
    
    public String getChildXfsLabel( int index )
    {
        return getChild( index ).getXfsLabel();
    }

    public Child getChild( int i )
    {
        return children.get( i );
    }

    public OperationalState calculateOperationalState()
    {
        OperationalState result;
        
        // The starting value comes from the administrative state alone; the loops below can only
        // downgrade it to CONSTRUCTION, never raise it.
        if( administrativeState == AdministrativeState.AVAILABLE )
        {
            result = OperationalState.AVAILABLE;
        }
        else
        {
            result = OperationalState.CONSTRUCTION;
        }
        
        // Neither loop stops early, so every profile and every child subtree is recalculated and
        // each child caches its own operationalState along the way.
        for( Profile profile : getCommonProfiles() )
        {
            if( profile.calculateOperationalState() == OperationalState.CONSTRUCTION )
            {
                result = OperationalState.CONSTRUCTION;
            }
        }
        
        for( Child child : getChildren() )
        {
            if( child.getItem().calculateOperationalState() == OperationalState.CONSTRUCTION )
            {
                result = OperationalState.CONSTRUCTION;
            }
        }
        
        // Caching here is what getOperationalState later returns; nothing else in this class
        // updates the field.
        operationalState = result;
        
        return result;
    }
    
    public void addCommonProfile( Profile profile )
    {
        // The map key comes from the profile, so a profile with the same SpecID overwrites the
        // earlier one.
        commonProfiles.put( profile.getSpecID(), profile );
    }
    
    public void removeCommonProfile( Profile profile )
    {
        // Removal goes by SpecID only, so any stored profile with the same SpecID is removed, even
        // if it is a different object.
        commonProfiles.remove( profile.getSpecID() );
    }

    public Collection<Profile> getCommonProfiles()
    {
        // Returns the map's live values view, so later additions or removals on this item show up
        // in it.
        return commonProfiles.values();
    }
    
    public Profile getCommonProfile( SpecID specId )
    {
        return commonProfiles.get( specId );
    }
    
    public void clearCommonProfiles()
    {
    	commonProfiles.clear();
    }
    
    public void setSpecificProfile( Profile specificProfile )
    {
        this.specificProfile = specificProfile;
    }

    public Profile getSpecificProfile()
    {
        return specificProfile;
    }
    
    public void addParameter( Parameter parameter )
    {
        if( specificProfile == null )
        {
            // Lazily creates the specific profile from this item's instance flag, name and
            // version, so type must be set before the first parameter is added.
            setSpecificProfile(new Profile(isInstance(), getName(), getVersion()));
        }
        
        specificProfile.addParameter( parameter.getName(), parameter );
    }

    public void setParameterValue( String name, String value ) throws ParameterDoesNotExistException, ParameterValidationException
    {
        // The specific profile wins when it holds the name; only otherwise are the common profiles
        // searched, and the first one that holds the name is written.
        if( specificProfile != null && ( specificProfile.parameterNameExists( name ) ) )
        {
            specificProfile.setParameterValue( name, value );
        }
        else
        {
            boolean found = false;
            for( Profile profile : getCommonProfiles() )
            {
                if( profile.parameterNameExists( name ) )
                {
                    profile.setParameterValue( name, value );
                    found = true;
                    break;
                }
            }
            
            if( !found )
            {
                // In MessageFormat a doubled single quote prints one literal quote, so the names
                // appear quoted in the message.
                throw new ParameterDoesNotExistException( MessageFormat.format( MsgHandler.getString( "439", "Error setting parameter value. Parameter ''{0}'' does not exist in ''{1}'' named ''{2}.{3}''." ), name, getTypeString(), getName(), getVersion() ) );
            }
        }
    }

    public void markParameterAssigned( String name, boolean assigned ) throws ParameterDoesNotExistException
    {
        // Same lookup order as setParameterValue: specific profile first, then the first common
        // profile holding the name.
        if( specificProfile != null && (specificProfile.parameterNameExists( name ) ) )
        {
            specificProfile.markParameterAssigned( name, assigned );
        }
        else
        {
            boolean found = false;
            for( Profile profile : getCommonProfiles() )
            {
                if( profile.parameterNameExists( name ) )
                {
                    profile.markParameterAssigned( name, assigned );
                    found = true;
                    break;
                }
            }
            
            if( !found )
            {
                throw new ParameterDoesNotExistException( MessageFormat.format( "Error marking parameter as ''assigned''. Parameter ''{0}'' does not exist in ''{1}'' named ''{2}.{3}''.", name, getTypeString(), getName(), getVersion() ) );
            }
        }
    }

    public boolean isParameterAssigned( String name ) throws ParameterDoesNotExistException
    {
        // Returns the flag from the first profile that holds the name, searched in the same order
        // as the setters, and throws when none does.
        if( specificProfile != null && (specificProfile.parameterNameExists( name ) ) )
        {
            return specificProfile.getParameter( name ).isAssigned();
        }

        for( Profile profile : getCommonProfiles() )
        {
            if( profile.parameterNameExists( name ) )
            {
                return profile.getParameter( name ).isAssigned();
            }
        }
        
        throw new ParameterDoesNotExistException( MessageFormat.format( "Error getting ''assigned'' flag. Parameter ''{0}'' does not exist in ''{1}'' named ''{2}.{3}''.", name, getTypeString(), getName(), getVersion() ) );
    }
    
    public static List<Integer> pathString2PathList( String path )
    {
    	List<Integer> routeToCallerItem = new ArrayList<Integer>();
        
    	if(!path.trim().isEmpty()) {
    		// Splits on single spaces after trimming, so " 0 L" gives [0, -1] and "0 A" gives [0,
    		// -2]; two spaces in a row leave an empty token that makes Integer.parseInt throw
    		// NumberFormatException.
    		String[] pathSplitted = path.trim().split( " " ); 
    		for(String pathIndex: pathSplitted) 
    		{
    			if(pathIndex.equalsIgnoreCase("L"))
    			{
    				routeToCallerItem.add( -1 );
    			}
    			else if(pathIndex.equalsIgnoreCase("A")) 
    			{
    				routeToCallerItem.add( -2 );
    			}
    			else
    			{
    				routeToCallerItem.add( Integer.parseInt( pathIndex ) );
    			}            
    		}  
    	}
        
        // An empty or blank string yields an empty list, which the path methods read as this item
        // itself.
        return( routeToCallerItem );
    }
    
    public static String pathList2PathString( List<Integer> path )
    {
        // Each index gets a leading space, so [0, 2] becomes " 0 2" and [] becomes "";
        // pathString2PathList trims, so the two methods round-trip.
        String pathString = "";
        
        for( int i : path )
        {
            pathString += " " + i;
        }
        
        return pathString;
    }

    public List<Integer> pathString2PathListNormalized( String callerPathString ) throws SOMModelException
    {
        List<Integer> callerPath = pathString2PathList( callerPathString );
        List<Integer> normalizedCallerPath = new ArrayList<Integer>();

        // Each marker is resolved against the node reached by the path normalised so far; a marker
        // in the first position resolves against this item.
        for( int caller : callerPath )
        {
            if( caller >= 0 ) //No need to normalize
            {
                normalizedCallerPath.add( caller );
                continue;
            }
            
            // Non-negative indices are copied as they are without being checked, so getChildByPath
            // here can throw when an earlier index is out of range.
            Item callerItem = getChildByPath( normalizedCallerPath );
            int callerChildren = callerItem.getChildren().size();
            
            if( caller == -1 ) //Last one
            {
                // Example: when the node reached so far has 3 children, L becomes 2; with no
                // children there is no last index, hence the exception.
                if( callerChildren == 0 )
                {
                    throw new SOMModelException( MessageFormat.format( MsgHandler.getString( "440", "Last index does not exist for path: {0}" ), callerPathString ) );
                }
                normalizedCallerPath.add( callerChildren - 1 );
            }
            else if( caller == -2 ) //Append
            {
                // Append becomes the current child count, e.g. 3 for three children, which is a
                // valid position for an insert but not for a lookup.
                normalizedCallerPath.add( callerChildren );
            }
            else
            {
                throw new SOMModelException( MessageFormat.format( MsgHandler.getString( "441", "Illegal index value: {0}" ), caller ) );
            }            
        }
        
        return normalizedCallerPath;
    }
    
    public void setPathParameterValue( String childPathString, String name, String value ) throws SOMModelException
    {
        setPathParameterValue( this, pathString2PathList( childPathString ), name, value );
    }

    /**
     * Walks one index per call and sets the value on the node reached when the path runs out; the
     * L and A markers are not resolved here.
     */
    private void setPathParameterValue( Item item, List<Integer> path, String name, String value ) throws SOMModelException
    {
        if( path.size() == 0 )
        {
            item.setParameterValue( name, value );
            return;
        }
        
        int childNum = path.get( 0 );
        
        // Only the upper bound is tested, so a negative index reaches ArrayList.get and throws
        // IndexOutOfBoundsException rather than SOMModelException.
        if( childNum < item.children.size() )
        {
            // The remaining path is copied into a new list for the next level, so no level changes
            // the list its caller holds.
            setPathParameterValue( item.children.get( childNum ).getItem(), new ArrayList<Integer>( path.subList( 1, path.size() ) ), name, value );
            return;            
        }
        
        // The message reports the item where the lookup failed.
        throw new SOMModelException( MessageFormat.format( MsgHandler.getString( "347", "Error accessing child index ''{0}'' for instance ''{1}.{2}''. Number of children: {3}" ), childNum, item.getName(), item.getVersion(), item.children.size() ) );
    }
    
    public void copyValuesFromPath( Item littleTree, String path ) throws SOMModelException
    {
        copyValuesFromPath( littleTree, pathString2PathList( path ) );
    }

    /**
     * Walks this tree and littleTree in step, taking the same child index in both, and starts the
     * recursive copy at the node reached.
     */
    private void copyValuesFromPath( Item littleTree, List<Integer> path ) throws SOMModelException
    {
        if( path.size() == 0 )
        {
            copyValuesRecursive( littleTree );
            return;
        }
        
        int childNum = path.get( 0 );
        
        // Both trees must have the index; failing either test reports this item's name and child
        // count.
        if( ( childNum < littleTree.getChildren().size() ) && ( childNum < this.getChildren().size() ) )
        {
            this.getChildren().get( childNum ).getItem().copyValuesFromPath( littleTree.getChildren().get( childNum ).getItem(), new ArrayList<Integer>( path.subList( 1, path.size() ) ) );
            return;            
        }

        throw new SOMModelException( MessageFormat.format( MsgHandler.getString( "348", "Error copying parameters. Cannot access child index ''{0}'' for instance ''{1}.{2}''. Number of children: {3}" ), childNum, getName(), getVersion(), children.size() ) );
    }
    
    private void copyValuesRecursive( Item littleTree ) throws ParameterDoesNotExistException, ParameterValidationException
    {
        // Iterates this item's own parameter names and reads each one from littleTree, so a name
        // missing from littleTree makes getParameterValue throw ParameterDoesNotExistException.
        for( String paramName : getParametersAsHM().keySet() )
        {
            this.setParameterValue( paramName, littleTree.getParameterValue( paramName ) );
        }
        
        // State, inclusion and failed flags are copied alongside the parameter values.
        this.setState(littleTree.getState());
        this.setThisInstanceIncluded(littleTree.isThisInstanceIncluded());
        this.setFailed(littleTree.isFailed());
        
        if( littleTree.hasChildren() )
        {
            for( int i = 0; i < littleTree.getChildren().size(); i++ )
            {
                // Matches children by index up to littleTree's child count, so this tree needs at
                // least as many children at every level or get throws IndexOutOfBoundsException.
                this.getChildren().get( i ).getItem().copyValuesRecursive( littleTree.getChildren().get( i ).getItem() );
            }
        }
    }
    
    public Item getChildByPath( String path ) throws SOMModelException
    {
        return getChildByPath( pathString2PathList( path ) );
    }
    
    private Item getChildByPath( List<Integer> path ) throws SOMModelException
    {
        // An empty path means this item, which is also how pathString2PathListNormalized resolves
        // a marker at the first position.
        if( path.size() == 0 )
        {
            return this;
        }
        
        int childNum = path.get( 0 );
        
        // As in setPathParameterValue, only the upper bound is checked; each step recurses into
        // the chosen child with the rest of the path.
        if( childNum < this.getChildren().size() )
        {
            return this.getChildren().get( childNum ).getItem().getChildByPath( new ArrayList<Integer>( path.subList( 1, path.size() ) ) );
        }

        throw new SOMModelException( MessageFormat.format( MsgHandler.getString( "348", "Error copying parameters. Cannot access child index ''{0}'' for instance ''{1}.{2}''. Number of children: {3}" ), childNum, getName(), getVersion(), children.size() ) );
    }

    public Item getParentOfChildByPath( String path ) throws SOMModelException
    {
        List<Integer> pathAsList = pathString2PathList( path );
        // An empty path would name the root, which has no parent here, so it is rejected.
        if( pathAsList.size() < 1 )
        {
            throw new SOMModelException( MsgHandler.getString( "349", "Path points to root; i.e. it does not point to a child." ) );
        }
        
        // Drops the last index: for " 0 2 1" the parent is found at [0, 2].
        return getChildByPath( new ArrayList<Integer>( pathAsList.subList( 0, pathAsList.size() - 1 ) ) );
    }

    public ItemWithParentRelations removeChildByPath( String path ) throws SOMModelException
    {
        List<Integer> pathAsList = pathString2PathList( path );
        Item parent = getParentOfChildByPath( path );
        // The last index is used as given, so an L or A marker here would reach ArrayList.remove
        // as a negative index.
        int childPosition = pathAsList.get( pathAsList.size() - 1 );
        // ArrayList.remove shifts later siblings down by one, so paths stored by an earlier
        // computePaths call become stale; the removed Child is wrapped so its mappings and label
        // stay available.
        return new ItemWithParentRelations( parent.children.remove( childPosition ) );
    }
    
    public void insertChildByPath( Item childItem, String path, LinkedHashMap<String,List<String>> inputMappings, LinkedHashMap<String,List<String>> outputMappings, String xfsLabel ) throws SOMModelException
    {
        // Only the normalised list yields the insert position, while the parent below is still
        // found from the raw path with its last element dropped, so the L and A markers are
        // resolved for the final position only.
        List<Integer> pathAsList = pathString2PathListNormalized( path ); //takes into account -1 and -2;
        Item parent = getParentOfChildByPath( path );
        int childPosition = pathAsList.get( pathAsList.size() - 1 );
        
        if( inputMappings != null )
        {
            // Input mapping keys must be parameters of the parent and every listed value a
            // parameter of the child; the first missing name stops the insert before anything is
            // added.
            for( String inputMapping : inputMappings.keySet() )
            {
                if( !parent.parameterExists( inputMapping ) )
                {
                    throw new SOMModelException( MessageFormat.format( MsgHandler.getString( "442", "Parameter ''{0}'' from input mappings does not exist in parent" ), inputMapping ) );
                }
                
                for( String value : inputMappings.get( inputMapping ) )
                {
                    if( !childItem.parameterExists( value ) )
                    {
                        throw new SOMModelException( MessageFormat.format( MsgHandler.getString( "443", "Parameter ''{0}'' from input mappings does not exist in child" ), value ) );
                    }
                }
            }
        }
        
        if( outputMappings != null )
        {
            // Output mappings run the other way: keys must exist in the child, listed values in
            // the parent.
            for( String outputMapping : outputMappings.keySet() )
            {
                if( !childItem.parameterExists( outputMapping ) )
                {
                    throw new SOMModelException( MessageFormat.format( MsgHandler.getString( "444", "Parameter ''{0}'' from output mappings does not exist in child" ), outputMapping ) );
                }
                
                for( String value : outputMappings.get( outputMapping ) )
                {
                    if( !parent.parameterExists( value ) )
                    {
                        throw new SOMModelException( MessageFormat.format( MsgHandler.getString( "445", "Parameter ''{0}'' from output mappings does not exist in parent" ), value ) );
                    }
                }
            }
        }
        
        // Inserting at the normalised position shifts later siblings up by one; A appends at the
        // end.
        parent.addChild( childPosition, childItem, xfsLabel, inputMappings, outputMappings );
    }

    public String toElementName()
    {
        // Only the four instance types get a name; every specification type falls through to
        // UNKNOWN.
        if( getType() == Type.PRODUCT_INSTANCE )
        {
            return "ProductInstance";
        }
        else if( getType() == Type.CFS_INSTANCE )
        {
            return "CFS";
        }
        else if( getType() == Type.RFS_INSTANCE )
        {
            return "RFS";
        }
        else if( getType() == Type.EWI_INSTANCE )
        {
            return "EWI";
        }
        else
        {
            return "UNKNOWN";
        }
    }

    public Parameter getParameter( String parameterName ) throws ParameterDoesNotExistException
    {
        // The specific profile is searched first, then the common profiles in map order, matching
        // the order used by setParameterValue.
        if( specificProfile != null )
        {
            if( specificProfile.parameterNameExists( parameterName ) )
            {
                return specificProfile.getParameter( parameterName );
            }
        }

        for( Profile profile : getCommonProfiles() )
        {
            if( profile.parameterNameExists( parameterName ) )
            {
                return profile.getParameter( parameterName );
            }
        }
        
        throw new ParameterDoesNotExistException( MessageFormat.format( MsgHandler.getString( "350", "Error getting parameter. Parameter ''{0}'' does not exist." ), parameterName ) );        
    }

    public boolean containsParameter( String parameterName )
    {
        // Gives the same answer as the private parameterExists, which searches the profiles in the
        // opposite order; both return a boolean and never throw.
        boolean found = false;

        if( specificProfile != null )
        {
            if( specificProfile.parameterNameExists( parameterName ) )
            {
                found = true;
            }
        }

        if( !found )
        {
            for( Profile profile : getCommonProfiles() )
            {
                if( profile.parameterNameExists( parameterName ) )
                {
                    found = true;
                    break;
                }
            }
        }
        
        return found;     
    }
    
    public String getParameterValue( String parameterName ) throws ParameterDoesNotExistException
    {
        // getParameter throws for an unknown name instead of returning null, so the null return
        // below happens only when a profile itself hands back null.
        Parameter parameter = getParameter( parameterName );
        
        if( parameter != null )
        {
            return parameter.getValue();
        }

        return null;        
    }
    
    public String getParameterShadowValue( String parameterName ) throws ParameterDoesNotExistException
    {
        // Same lookup as getParameterValue, but returns the shadow copy that
        // copyValuesToShadowValues fills.
        Parameter parameter = getParameter( parameterName );
        
        if( parameter != null )
        {
            return parameter.getShadowValue();
        }

        return null;        
    }    
    
    /**
     * Returns a list of all the items associated to the children.
     */
    public List<Item> getChildItems()
    {
        // The returned list is new, but it holds the same Item objects as the wrappers, so changes
        // to those items show in this tree.
        List<Item> items = new ArrayList<Item>();
        for( Child child : getChildren() )
        {
            items.add( child.getItem() );
        }

        return items;        
    }
    
    public List<Child> getChildren()
    {
        // Returns the live list, so callers that add or remove through it change this item's
        // children directly.
        return children;
    }

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion( String version )
    {
        this.version = version;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription( String description )
    {
        this.description = description;
    }

    public void setChildren( List<Item> items ) throws SOMModelException
    {
        // Replaces the list instead of clearing it, so a list obtained earlier from getChildren no
        // longer tracks this item; a null argument leaves no children.
        children = new ArrayList<Child>();

        if( items != null )
        {
            for( Item item : items )
            {
                addChild( item );        
            }
        }
    }
    
    public void clearChildren()
    {
    	// Likewise replaces the list, detaching any list handed out earlier by getChildren.
    	children = new ArrayList<Child>();
    }

    public Type getType()
    {
        return type;
    }
    
    public String getTypeString()
    {
        return type.toString();
    }

    public void setType( Type type )
    {
        this.type = type;
    }

    public boolean hasChildren()
    {
        return children.size() > 0;
    }

    public boolean valid() throws SOMModelException
    {
        // The result is only ever true; the depth check reports failure by letting childrenValid
        // throw.
        boolean valid = true;
        
        if( hasChildren() )
        {
            for( Child child : children )
            {
                child.getItem().childrenValid( 0 );
            }
        }

        return valid;
    }
    
    private void childrenValid( int level ) throws SOMModelException
    {
        // Direct children of the root run at level 0, so a node at level 17, eighteen steps below
        // the root, throws even when it has no children.
        if( level <= MAX_DEPTH )
        {
            for( Child child : children )
            {
                child.getItem().childrenValid( level + 1 );
            }
        }
        else
        {
            throw new SOMModelException( "Maximum child depth exceeded - aborting!\n" );
        }
    }
    
    public void dump()
    {
        // Prints to standard output; the item's toString fills the square brackets.
        prt( "" + type + ": %s [%s]\n", name, this );

        if( hasChildren() )
        {
            prt( " - CHILDREN:\n" );
        
            for( Child child : children )
            {
                child.getItem().dumpChildren( "    - ", 0 );
            }
        }
    }

    private void dumpChildren( String prefix, int level )
    {
        // Uses the same depth rule as childrenValid, but prints a notice instead of throwing and
        // stops descending below that level.
        if( level <= MAX_DEPTH )
        {
            // Lists only the specific profile's parameter names, through parametersToString.
            prt( prefix + "" + type + ": %s / %s [%s]\n", name, parametersToString(), this );

            for( Child child : children )
            {
                child.getItem().dumpChildren( "   " + prefix, level + 1 );
            }
        }
        else
        {
            prt( prefix + "" + type + "Maximum depth exceeded - aborting!\n" );
        }
    }    
    
    private void prt( String s, Object... o )
    {
        // Formats through System.out.printf, so s must be a valid format string for the given
        // arguments.
        System.out.printf( s, o );
    }

    public boolean isInstance()
    {
        return type.isInstance();
    }
    
    public boolean isSpecification()
    {
        return type.isSpecification();
    }
    
    /**
     * Returns a new Item shallow copied.
     */
    public Item newInstance()
    {
        Item newItem = null;

        // Only the three specification types are matched by name; every other type, instances
        // included, produces an EWI, and each new item is built with the instance flag true.
        if( getType() == Type.PRODUCT_SPEC )
        {
            newItem = new Product( true, name, version );
        }
        else if( getType() == Type.CFS_SPEC )
        {
            newItem = new CFS( true, name, version );
        }
        else if( getType() == Type.RFS_SPEC )
        {
            newItem = new RFS( true, name, version );
        }
        else
        {
            newItem = new EWI( true, name, version );
        }
        
        try 
        {
            // Copies the scalar fields and clones the workflows from this item; the catch lets
            // creation continue with default values if a workflow clone fails.
            newItem.cloneLocalVariable( this );        
        } 
        catch( CloneNotSupportedException e ) 
        { 
        }
        
        for( Profile commonProfile : getCommonProfiles() )
        {
            // Common profiles are rebuilt through Profile.newInstance rather than shared with the
            // source item.
            newItem.addCommonProfile( commonProfile.newInstance() );
        }
        
        if( specificProfile != null )
        {
            newItem.setSpecificProfile( specificProfile.newInstance() );
        }
        
        return newItem;
    }

    /**
     * Returns a new Item deep copied, creating each child as many times as its minimum cardinality.
     */
    public Item newInstanceTree()
    {
        Item newItem = newInstance();
        
        int childCount = 0;
        // childCount tracks the index of the current child so its cardinality can be looked up
        // while iterating the list.
        for( Child child : children )
        {
            try
            {
                // The child subtree is instantiated once per minimum occurrence: a minimum of 2
                // adds two separate copies and a minimum of 0 adds none.
                for( int i = 0; i < getChildCardinality( childCount ).getMinOccurrences(); i++ )
                {
                    newItem.addChild( child.newInstanceTree() );
                }
            }
            catch( SOMModelException e )
            {
                // A failure to add is printed and that copy skipped, so the returned tree can hold
                // fewer children than the minimum cardinalities ask for.
                e.printStackTrace();
            }

            childCount++;
        }
        
        return newItem;
    }
    
    private void cloneLocalVariable( Item item ) throws CloneNotSupportedException
    {
        this.setEnabled( item.getEnabled() );
        this.setPreWorkflow( item.getPreWorkflow().clone() );
        this.setPostWorkflow( item.getPostWorkflow().clone() );
        // setCreationTime also overwrites modificationTime, so the modification time must be set
        // after it, as the next line does.
        this.setCreationTime( item.getCreationTime() );
        this.setModificationTime( item.getModificationTime() );
        this.setUserInteraction( item.getUserInteraction() );
        this.setSomVersion( item.getSomVersion() );
        this.setAdministrativeState( item.getAdministrativeState() );

        // Lifecycle profile
        this.setLifeCycleProfile( item.getLifeCycleProfile() );
        for (String s : item.lifeCycleProfilePreWorkflow.keySet()) {
        	this.lifeCycleProfilePreWorkflow.put(s, item.lifeCycleProfilePreWorkflow.get(s).clone());
        }
        for (String s : item.lifeCycleProfilePostWorkflow.keySet()) {
        	this.lifeCycleProfilePostWorkflow.put(s, item.lifeCycleProfilePostWorkflow.get(s).clone());
        }
        
        this.setIncludedParameter( item.getIncludedParameter() );
        this.setIncludedCondition( item.getIncludedCondition() );
        this.setIncludedConditionType( item.getIncludedConditionType() );
        this.setFailed( item.isFailed() );
    }
    
    public Map<String, Object> getParametersAsHM()
    {
        // A TreeMap keeps keys sorted by name, and the specific profile is written last, so its
        // value wins over a common profile's value for the same name.
        Map<String, Object> result = new TreeMap<String, Object>();

        for( Profile profile : getCommonProfiles() )
        {
            for( String parameterName : profile.getParameterNames() )
            {
                Parameter parameter = profile.getParameter( parameterName );
                result.put( parameter.getName(), parameter.getObjectValue() );
            }
        }

        if( specificProfile != null )
        {
            for( String parameterName : specificProfile.getParameterNames() )
            {
                Parameter parameter = specificProfile.getParameter( parameterName );
                result.put( parameter.getName(), parameter.getObjectValue() );
            }
        }
        
        return result;
    }
    
    public HashSet<String> getParameterNames()
    {
        // A set collapses names shared between profiles, so each name appears once whatever
        // profile holds it.
        HashSet<String> result = new HashSet<String>();
        
        for( Profile profile : getCommonProfiles() )
        {
            for( String parameterName : profile.getParameterNames() )
            {
                result.add( profile.getParameter( parameterName ).getName() );
            }
        }
        
        if( specificProfile != null )
        {
            for( String parameterName : specificProfile.getParameterNames() )
            {
                result.add( specificProfile.getParameter( parameterName ).getName() );
            }
        }
        
        return result;

    }

    private boolean parameterExists( String parameterName )
    {
        // Searches the common profiles before the specific one, the reverse of containsParameter;
        // only the boolean result is used, so the order does not change the answer.
        for( Profile profile : getCommonProfiles() )
        {
            if( profile.parameterNameExists( parameterName ) )
            {
                return true;
            }
        }
        
        if( ( specificProfile != null ) && ( specificProfile.parameterNameExists( parameterName ) ) )
        {
            return true;
        }

        return false;
    }
    
    public String parametersToString()
    {
        // Only the specific profile's names are listed; common profile parameters never appear in
        // this text.
        if( specificProfile != null )
        {
            return specificProfile.getParameterNames().toString();
        }
        
        return "";
    }
    
    /**
     * Copy the values of the parameters to the shadowValue
     */
    public void copyValuesToShadowValues()
    {
    	// Copies on this item's own profiles only; recursivelyCopyValuesToShadowValues walks the
    	// children.
    	if( specificProfile != null )
    	{
    		specificProfile.copyValuesToShadows();
    	}

    	for( SpecID specId : commonProfiles.keySet() )
    	{
    		Profile profile = commonProfiles.get( specId );
    		profile.copyValuesToShadows();
    	}
    }

    public void recursivelyCopyValuesToShadowValues()
    {
        recursivelyCopyValuesToShadowValues(false);
    }

    public void recursivelyCopyValuesToShadowValues(boolean useDelta)
    {
        // When useDelta is true only items marked ADD copy their values, but the loop below still
        // visits every child, so ADD items deep inside unchanged subtrees are reached.
        if(!useDelta || getDelta() == DeltaType.ADD)
        {
            copyValuesToShadowValues();
        }
        for( Child child : getChildren() )
        {
            child.getItem().recursivelyCopyValuesToShadowValues(useDelta);
        }    
    }
    
    public boolean getEnabled()
    {
        return enabled;
    }

    public void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
    }

    public String getState()
    {
        return state;
    }

    public void setState( String state )
    {
    	// A null state is stored as an empty string, so getState never returns null once setState
    	// has run.
    	this.state = state == null ? "" : state;
    }
    
    public AdministrativeState getAdministrativeState()
    {
        return administrativeState;
    }

    public void setAdministrativeState( AdministrativeState state )
    {
        administrativeState = state;
    }

    public OperationalState getOperationalState()
    {
        return operationalState;
    }
    
    public String getSomVersion() 
    {
		return somVersion;
	}

	public void setSomVersion( String version ) 
	{
		this.somVersion = version;
	}
	
    public void setStateRecursive( String state )
    {
        setStateRecursive( this, state );    
    }
    
    private void setStateRecursive( Item item, String state )
    {
        // Preorder: this item's state is set before any child's.
        item.setState( state );
        
        for( Child child : item.getChildren() )
        {
            setStateRecursive( child.getItem(), state );
        }
    }
    
    public Workflow getPreWorkflow()
    {
        return preWorkflow;
    }

    public void setPreWorkflow( Workflow preWorkflow )
    {
        this.preWorkflow = preWorkflow;
    }

    public Workflow getPostWorkflow()
    {
        return postWorkflow;
    }

    public void setPostWorkflow( Workflow postWorkflow )
    {
        this.postWorkflow = postWorkflow;
    }

    public boolean hasCreationTime()
    {
        // True for any value other than NO_CREATION_TIME, negative values included.
        return !( creationTime == NO_CREATION_TIME ); 
    }
    
    /** Creation time in milliseconds since January 1, 1970 */
    public long getCreationTime()
    {
        return creationTime;
    }

    /** Creation time in milliseconds since January 1, 1970 */
    public void setCreationTime( long creationTime )
    {
        this.creationTime = creationTime;
        // Creation also resets modificationTime, so a copy that wants its own modification time
        // has to call setModificationTime after this.
        this.modificationTime  = creationTime;
    }
       
    public boolean hasModificationTime()
    {
        return !( modificationTime == NO_CREATION_TIME ); 
    }

    /** Modification time in milliseconds since January 1, 1970 */
    public long getModificationTime()
    {
        return modificationTime;
    }

    /** Modification time in milliseconds since January 1, 1970 */
    public void setModificationTime( long modificationTime )
    {
        this.modificationTime = modificationTime;
    }

    public boolean getUserInteraction() 
    {
        return userInteraction;
    }

    public void setUserInteraction( boolean userInteraction ) 
    {
        this.userInteraction = userInteraction;
    }


    public String getDisplayLabel()
    {
    	return displayLabel;
    }
    
    public String getLabel()
    {
        return label;
    }

    public void setLabel( String label )
    {
        this.label = label;
    }
    
    protected void assignDefaultLabels( Product product )
    {
        // Products never get a default label, and an existing non-empty label is kept; every other
        // unlabelled item takes the next id from the product.
        if( !(this instanceof Product) && ( ( ( label == null ) || "".equals( label ) ) ) )
        {
            label = getDefaultLabelString( product.getNextChildId() );
        }
        
        // Recurses depth-first in child order, so ids are handed out in preorder across the tree.
        for( Child child : children )
        {
            child.getItem().assignDefaultLabels( product );
        }
    }
    
    public static String getDefaultLabelString( Object object )
    {
        // For an id of 5 this gives "_L_5_"; the object's toString supplies the middle part.
        return "_L_" + object + "_";
    }

	public String getLifeCycleProfile()
	{
		return lifeCycleProfile;
	}

	public void setLifeCycleProfile( String lifeCycleProfile )
	{
		// Changing profile: regenerate workflows HashMaps to keep the structure, but ensure that remaining workflows are actually removed.
		this.lifeCycleProfile = lifeCycleProfile;
		// clone, generateDelta and cloneLocalVariable call this first and only then fill the maps;
		// calling it after them would wipe what they copied.
		lifeCycleProfilePreWorkflow = new HashMap<String,Workflow>();
		lifeCycleProfilePostWorkflow = new HashMap<String,Workflow>();
	}

	public Map<String,Workflow> getLifeCycleProfilePreWorkflows()
	{
		// Returns a copy of the map, but the Workflow objects inside are the same ones this item
		// holds.
		return new HashMap<String, Workflow>( lifeCycleProfilePreWorkflow );
	}

	public Workflow getLifeCycleProfilePreWorkflow( String state )
	{
		return lifeCycleProfilePreWorkflow.get( state );
	}
	
	public Set<String> getLifeCycleProfilePreWorkflowNames()
	{
		// Unlike getLifeCycleProfilePreWorkflows, this returns the live key set, so removing a key
		// from it removes the workflow from this item.
		return lifeCycleProfilePreWorkflow.keySet();
	}
	
	public void setLifeCycleProfilePreWorkflow( String state, Workflow lifeCycleProfilePreWorkflow )
	{
		// Passing null removes the workflow for that state instead of storing null.
		if (lifeCycleProfilePreWorkflow == null) {
			this.lifeCycleProfilePreWorkflow.remove( state );
		} else {
			this.lifeCycleProfilePreWorkflow.put( state, lifeCycleProfilePreWorkflow );
		}
	}

	public Map<String,Workflow> getLifeCycleProfilePostWorkflows()
	{
		// A copy of the map with shared Workflow objects, as for the pre-workflows.
		return new HashMap<String, Workflow>( lifeCycleProfilePostWorkflow );
	}

	public Workflow getLifeCycleProfilePostWorkflow( String state )
	{
		return lifeCycleProfilePostWorkflow.get( state );
	}

	public Set<String> getLifeCycleProfilePostWorkflowNames()
	{
		// Live key set, as for the pre-workflow names.
		return lifeCycleProfilePostWorkflow.keySet();
	}
	
	public void setLifeCycleProfilePostWorkflow( String state, Workflow lifeCycleProfilePostWorkflow )
	{
		// Null removes the entry, mirroring setLifeCycleProfilePreWorkflow.
		if (lifeCycleProfilePostWorkflow == null) {
			this.lifeCycleProfilePostWorkflow.remove( state );
		} else {
			this.lifeCycleProfilePostWorkflow.put( state, lifeCycleProfilePostWorkflow );
		}
	}

	public String getIncludedParameter()
	{
		return includedParameter;
	}

	public void setIncludedParameter( String includedParameter )
	{
		this.includedParameter = includedParameter;
	}

	public String getIncludedCondition()
	{
		return includedCondition;
	}

	public void setIncludedCondition( String includedCondition )
	{
		this.includedCondition = includedCondition;
	}

	public String getIncludedConditionType()
	{
		return includedConditionType;
	}

	public void setIncludedConditionType( String includedConditionType )
	{
		this.includedConditionType = includedConditionType;
	}

	public boolean isThisInstanceIncluded()
	{
		return thisInstanceIncluded;
	}

	public void setThisInstanceIncluded( boolean thisInstanceIncluded )
	{
		this.thisInstanceIncluded = thisInstanceIncluded;
	}

	public boolean isFailed()
	{
		return failed;
	}

	public void setFailed( boolean failed )
	{
		this.failed = failed;
	}

    public void setFailedRecursive( boolean failed )
    {
        // Sets the flag on this item and then every descendant, whatever their current values.
        this.failed = failed;
        for( Child child : getChildren() )
        {
            child.getItem().setFailedRecursive( failed );
        }
    }

	public String getModificationToken()
	{
		return modificationToken;
	}

	public void setModificationToken( java.lang.String modificationToken )
	{
		this.modificationToken = modificationToken;
	}

	public String getXfsLabel()
	{
        // Labels belong to instances only; any specification, including one reached through
        // addChild(int, Item, String), makes this throw RuntimeException.
        if( isSpecification() )
        {
            throw new RuntimeException( "DO NOT USE THIS METHOD FOR SPECIFICATIONS" );
        }

		return instance_xfsLabel;
	}
	
	public void setXfsLabel( String instance_xfsLabel )
	{
        // Same guard as the getter, so setting a label on a specification fails before anything is
        // stored.
        if( isSpecification() )
        {
            throw new RuntimeException( "DO NOT USE THIS METHOD FOR SPECIFICATIONS" );
        }

		this.instance_xfsLabel = instance_xfsLabel;
	}
	
	protected boolean isOverallFailed()
	{
		
		//Check the failed status of the current item
		if( isFailed() )
		{
			return true;
		}
		
		//Check the failed status of the children
		for( Child child : getChildren() )
		{
			if( child.getItem().isOverallFailed() )
			{
				return true;
			}
		}

		//If no failed is found, return false
		return false;
	}
	
	/**
	 * This method will check if the model is valid according to:
	 * - Mandatory fields like name and version are defined
	 * - The included parameter condition is valid. Includes data type check.
	 * - The items don't have duplicated parameters
	 * - Recursive check for children
	 * 
	 * @throws SOMModelException
	 */
    public void validate() throws SOMModelException
    {
        //Check name
        if( (name == null) || (name.trim().isEmpty()) )
        {
        	throw new SOMModelException( MsgHandler.getString( "351", "Item name is required" ) );
        }
        
        //Check version
        if( (version == null) || (version.trim().isEmpty()) )
        {
        	throw new SOMModelException( MsgHandler.getString( "352", "Item version is required" ) );
        }
        
        //Check post-workflow. No post workflow should be defined without children
        if( (! getPostWorkflow().getName().isEmpty() ) && ( getChildren().isEmpty() ) )
        {
        	// The post-workflow rule is checked before any parameter validation, so an item
        	// failing both reports this error.
        	throw new SOMModelException( MsgHandler.getString( "446", "An Item with a defined post-workflow must have children" ) );
        }
        
        //Check parameters (specific and common profiles)
        validate( commonProfiles );
        // Common profiles are checked for names repeated between them; the specific profile is
        // only checked parameter by parameter, so a name it shares with a common profile passes.
        validate( specificProfile );
        validateParameterMappings();
        validateIncluded();
        
        //Check life cycle profile. It has to be defined, and children that define one must use the same.
        String lifeCycleProfile = getLifeCycleProfile();
        // A null profile is rejected here; a child with a null profile passes the equality test
        // below but then fails in its own validate call further down.
        if (lifeCycleProfile == null) 
        {
        	throw new SOMModelException( MessageFormat.format( MsgHandler.getString( "447", "{0} {1} must define a life cycle profile" ), getName(), getVersion() ) );
        }
        if( lifeCycleProfile != null )
        {
            for( Child child : getChildren() )
            {
                if( child.getItem().getLifeCycleProfile() != null && !lifeCycleProfile.equals( child.getItem().getLifeCycleProfile() ) )
                {
                    throw new SOMModelException( MessageFormat.format( MsgHandler.getString( "448", "Life cicle profile from {0} {1} is not the same than the one from its child {2} {3}" ), this.getName(), this.getVersion(), child.getItem().getName(), child.getItem().getVersion() ) );
                }
            }
        }
                
        //Check the children recursively
        for( Child child : getChildren() )
        {
        	// Recursion is depth-first in child order and stops at the first exception, so only
        	// one problem is reported per call.
        	child.getItem().validate();
        }
    }

    /**
     * The condition type has to be one of:
     * <ul>
     * <li>Integer: min, max, range</li>
     * <li>Float: min, max, range</li>
     * <li>String: enumeration, regExp, min size, max size, size range, size</li>
     * </ul>
     * The condition needs to be a correct one
     * 
     * @throws SOMModelException
     */
    private void validateIncluded() throws SOMModelException
	{
		//If no included parameter is defined, do not validate
		if( (getIncludedParameter() == null) || (getIncludedParameter().equals("") ) )
		{
			return;
		}
		
		try
		{
			// Resolving the named parameter first means an unknown name surfaces as
			// ParameterDoesNotExistException, which the outer catch turns into message 454.
			Parameter includedRealParameter = this.getParameter( getIncludedParameter() );
			Parameter includedDefinition;
			RestrictionType specifiedRestrictionType = null;
			// An empty condition type, the default, names no restriction.
			if(getIncludedConditionType() != null && !getIncludedConditionType().equals(""))
			{
				// Enum.valueOf needs the exact constant name, such as INT_RANGE, and throws
				// IllegalArgumentException for any other text; that exception is not among those
				// caught below.
				specifiedRestrictionType = RestrictionType.valueOf( getIncludedConditionType() );
			}
	
			// This Parameter exists only to run the condition text through Parameter's restriction
			// getters; it takes the real parameter's type and is never stored.
			includedDefinition =  new Parameter( getIncludedParameter(), "No desc", includedRealParameter.getType(), specifiedRestrictionType, getIncludedCondition(), null );
			switch ( includedRealParameter.getType() )
			{
			case DATE:
				// Dates are rejected outright, whatever the condition says.
				throw new SOMModelException( MessageFormat.format( MsgHandler.getString( "449", "Included parameter {0} cannot be a Date" ), getIncludedParameter() ) );
			case INTEGER:
				if( specifiedRestrictionType != null ) //Otherwise no need to check
				{
					try
					{
						// The branch is picked from the real parameter's restriction type, while
						// the condition text being parsed sits in includedDefinition.
						switch ( includedRealParameter.getRestrictionType() )
						{
						case INT_MAX:
							includedDefinition.getRestrictionIntegerMax(); //If something unexpected is found, throw exception
							break;
						case INT_MIN:
							includedDefinition.getRestrictionIntegerMin();
							break;
						case INT_RANGE:
							// A range condition needs a slash somewhere in it; a condition such as
							// "5" fails here before either bound is parsed.
							if( getIncludedCondition().indexOf( "/" ) < 0 ) //If indexOf is < 0, there is a problem
							{
								throw new Exception();
							}
							includedDefinition.getRestrictionIntegerMax();
							includedDefinition.getRestrictionIntegerMin();
							break;
						case NONE:
							break;
						default:
							throw new SOMModelException( MessageFormat.format( MsgHandler.getString( "452", "Included integer parameter {0} only supports restrictions of type {1}, {2}, and {3}" ), getIncludedParameter(), RestrictionType.INT_MAX, RestrictionType.INT_MIN, RestrictionType.INT_RANGE ) );
						}
					}
					catch( Exception e)
					{
						throw new SOMModelException( MsgHandler.getString( "451", "The included condition value is not valid" ) );
					}
				}
				break;
			case FLOAT:
				if( specifiedRestrictionType != null ) //Otherwise no need to check
				{
					try
					{
						switch ( includedRealParameter.getRestrictionType() )
						{
						case FLOAT_MAX:
							includedDefinition.getRestrictionFloatMax(); //If something unexpected is found, throw exception
							break;
						case FLOAT_MIN:
							includedDefinition.getRestrictionFloatMin();
							break;
						case FLOAT_RANGE:
							// Same slash test as the integer range, applied to float bounds.
							if( getIncludedCondition().indexOf( "/" ) < 0 ) //If indexOf is < 0, there is a problem
							{
								throw new Exception();
							}
							includedDefinition.getRestrictionFloatMax();
							includedDefinition.getRestrictionFloatMin();
							break;
						case NONE:
							break;
						default:
							throw new SOMModelException( MessageFormat.format( MsgHandler.getString( "450", "Included float parameter {0} only supports restrictions of type {1}, {2}, and {3}" ), getIncludedParameter(), RestrictionType.FLOAT_MAX, RestrictionType.FLOAT_MIN, RestrictionType.FLOAT_RANGE ) );
						}
					}
					catch( Exception e)
					{
						throw new SOMModelException( MsgHandler.getString( "451", "The included condition value is not valid" ) );
					}
				}
				break;
			case STRING:
				if( specifiedRestrictionType != null ) //Otherwise no need to check
				{
					try
					{
						switch ( includedRealParameter.getRestrictionType() )
						{
						case STRING_ENUMERATION:
							// Enumerations get no parsing check; any condition text is accepted
							// for them.
							break;
						case STRING_LENGTH:
							includedDefinition.getRestrictionStringLength(); //If something unexpected is found, throw exception
							break;
						case STRING_MAX_LENGTH:
							includedDefinition.getRestrictionStringMaxLength(); //If something unexpected is found, throw exception
							break;
						case STRING_MIN_LENGTH:
							includedDefinition.getRestrictionStringMinLength(); //If something unexpected is found, throw exception
							break;
						case STRING_LENGTH_RANGE:
							// Length ranges also need the slash, and both bounds are then parsed.
							if( getIncludedCondition().indexOf( "/" ) < 0 ) //If indexOf is < 0, there is a problem
							{
								throw new Exception();
							}
							includedDefinition.getRestrictionStringMaxLength(); //If something unexpected is found, throw exception
							includedDefinition.getRestrictionStringMinLength(); //If something unexpected is found, throw exception
							break;
						case STRING_REGEXP:
							// Pattern.compile throws PatternSyntaxException for a bad expression,
							// which the catch below reports as message 451.
							Pattern.compile( includedDefinition.getRestrictionStringRegexp() );
							break;
						case NONE:
							break;
						default:
							throw new SOMModelException( MessageFormat.format( MsgHandler.getString( "453", "Included integer parameter {0} only supports restrictions of type {1}, {2}, {3}, {4}, {5}, and {6}" ), getIncludedParameter(), RestrictionType.STRING_LENGTH, RestrictionType.STRING_MAX_LENGTH, RestrictionType.STRING_MIN_LENGTH, RestrictionType.STRING_LENGTH_RANGE, RestrictionType.STRING_REGEXP, RestrictionType.STRING_ENUMERATION ) );
						}
					}
					catch( Exception e)
					{
						throw new SOMModelException( MsgHandler.getString( "451", "The included condition value is not valid" ) );
					}
				}
				break;
			default:
				break;
			}
		}
		catch( ParameterDoesNotExistException e )
		{
			 throw new SOMModelException( MessageFormat.format( MsgHandler.getString( "454", "Included parameter {0} cannot point to an inexistent parameter" ), getIncludedParameter() ) );
		}
		
	}
    
	private void validate(Map<SpecID,Profile> profiles) throws SOMModelException
	{
        // Maps each parameter name to the SpecID of the profile that first held it; the capacity
        // is only a sizing hint.
        Map<String,SpecID> localParameterMap = new HashMap<String,SpecID>( profiles.size() * 3);
        
        for(Profile profile : profiles.values())
        {
            SpecID profileSpecID =  profile.getSpecID();
            List<String> parameterNames = profile.getParameterNames();
            if(parameterNames != null)
            {
                for(String parameterName: parameterNames)
                {
                    Parameter parameter = profile.getParameter(parameterName);
                    // Each parameter is validated against its own profile's instance flag before
                    // the duplicate test.
                    parameter.validate(profile.isInstance());
                    // put returns the previous SpecID for the name, so a non-null result means two
                    // common profiles define it, e.g. "speed" in profiles A and B fails with both
                    // named.
                    SpecID previousSpecID = localParameterMap.put(parameterName, profileSpecID);
                    if(previousSpecID != null)
                    {
                    	throw new SOMModelException( MessageFormat.format( MsgHandler.getString( "455", "Duplicate parameter {0} found in profiles {1} and {2}" ), parameterName, previousSpecID.userFriendlyString(), profileSpecID.userFriendlyString() ) );
                    }
                }
            }

        }
	}
    private void validate( Profile profile ) throws SOMModelException
    {
        // A missing specific profile is valid; there is simply nothing to check.
        if( profile == null )
        { 
            return;
        }
        List<String> parameterNames = profile.getParameterNames();
        if( parameterNames != null )
        {
            for( String parameterName : parameterNames )
            {
                Parameter parameter = profile.getParameter( parameterName );
                parameter.validate( profile.isInstance() );
            }
        }
    }

    /**
     * Validates the children parameter mappings
     * 
     * @throws SOMModelException
     */
	private void validateParameterMappings() throws SOMModelException
	{
		//Input mappings
		validateInputParameterMappings();
		
		//Output mappings
		validateOutputParameterMappings();
	}

    /**
     * Validates the children input parameter mappings. For each input mapping defined on a child, the parent
     * has to contain all parameters referenced in the child's parameter mapping for the given
     * parameter.
     * 
     * @throws SOMModelException
     */
	private void validateInputParameterMappings() throws SOMModelException
	{
		// Only the parent-side names, the mapping keys, are checked here; the child-side names in
		// the lists are not.
		for( Child child : children )
		{
			LinkedHashMap<String, List<String>> inputParameterMapping = child.getInputParameterMappings();
			if(inputParameterMapping != null)
			{
	    		// Iterates a snapshot array of the keys rather than the live key set.
	    		for(String parentParameterName: inputParameterMapping.keySet().toArray(new String [0]) )
	    		{
	    				//Checking that the parent param name exists in the parent item
	    				if(! this.containsParameter(parentParameterName))
	    				{
	    					throw new SOMModelException( MessageFormat.format( MsgHandler.getString( "456", "An input mapping refers to the local parameter {0}, but the item {1} does not contain a parameter with that name" ), parentParameterName, this.name + " " + this.version ) );
	    				}
	    		}			
			}
		}
	}
	
    /**
     * Validates the children output parameter mappings. For each output mapping defined on a child, the parent
     * has to contain all parameters referenced in the child's output parameter mapping for the given
     * parameter.
     * 
     * @throws SOMModelException
     */
	private void validateOutputParameterMappings() throws SOMModelException
	{
		for( Child child : children )
		{
			LinkedHashMap<String, List<String>> outputParameterMapping = child.getOutputParameterMappings();
			if(outputParameterMapping != null)
			{
	    		for(String childParaName: outputParameterMapping.keySet().toArray(new String [0]) )
	    		{
	    			// In output mappings the parent names are the listed values; a null list for a
	    			// key is skipped.
	    			List<String> parentParamsNames = outputParameterMapping.get(childParaName);
	    			if(parentParamsNames != null)
	    			{
		    			for(String parentParamName: parentParamsNames)
		    			{
		    				//Checking that the parent param name exists in the parent item
		    				if(! this.containsParameter(parentParamName))
		    				{
		    					throw new SOMModelException( MessageFormat.format( MsgHandler.getString( "457", "An output mapping refers to the local parameter {0}, but the item {1} does not contain a parameter with that name" ), parentParamName, this.name + " " + this.version ) );
		    				}
		    			}
	    			}
	    		}			
			}
		}
	}	
    
	// Returns a copy of this item whose modification time is set to now; null if cloning fails.
	public Item generateDelta()
    {
        // cloneType builds an empty item of the same concrete type, or null for a type it does not
        // list.
        Item item = cloneType();
        
        try 
        {
        	item.setPreWorkflow( preWorkflow.clone() );
        	item.setPostWorkflow( postWorkflow.clone() );
        	
            // setLifeCycleProfile must run before the workflow maps are filled, because it
            // replaces both maps.
            item.setLifeCycleProfile( this.getLifeCycleProfile() );
            for (String s : lifeCycleProfilePreWorkflow.keySet()) {
            	item.lifeCycleProfilePreWorkflow.put(s, lifeCycleProfilePreWorkflow.get(s).clone());
            }
            for (String s : lifeCycleProfilePostWorkflow.keySet()) {
            	item.lifeCycleProfilePostWorkflow.put(s, lifeCycleProfilePostWorkflow.get(s).clone());
            }        	
        	
            item.setState( this.getState() );
            
            // Each common profile is cloned under its existing SpecID, so the copy shares no
            // Profile objects with this item.
            item.commonProfiles = new HashMap<SpecID, Profile>();
	        for(SpecID profileSpecID : commonProfiles.keySet())
	        {
	            Profile profile = commonProfiles.get( profileSpecID );
	        	item.commonProfiles.put(profileSpecID, profile.clone());
	        }
	        
            if( specificProfile != null )
            {
                item.setSpecificProfile( specificProfile.clone() );
            }
            
            item.setLabel( this.getLabel() );
            // setCreationTime also sets the modification time, so the current-time value must be
            // set after it, as the next line does.
            item.setCreationTime(this.getCreationTime());
            item.setModificationTime(new Date().getTime());
            item.setIncludedCondition( this.getIncludedCondition() );
            item.setIncludedConditionType( this.getIncludedConditionType() );
            item.setIncludedParameter( this.getIncludedParameter() );
            item.setDelta( this.getDelta() );
            
            for( int i = 0; i < children.size(); i++ )
            {
                try
                {
                    // Each Child is cloned; a failure to add is printed and that child left out,
                    // so the copy can have fewer children than this item.
                    item.addChild( children.get( i ).clone() );
                }
                catch( SOMModelException e )
                {
                    e.printStackTrace();
                }
            }
            
        } 
        catch( CloneNotSupportedException e ) 
        { 
        	e.printStackTrace();
        	item = null;
        }
        
        return item;
	}
	
    @Override
    public Item clone() throws CloneNotSupportedException 
    {
        // Same first step as generateDelta; the setters below then copy field by field.
        Item item = cloneType();
        
        item.setPreWorkflow( preWorkflow.clone() );
        item.setPostWorkflow( postWorkflow.clone() );
        // Called before the loops below because it resets both workflow maps.
        item.setLifeCycleProfile( this.getLifeCycleProfile() );
        for (String s : lifeCycleProfilePreWorkflow.keySet()) {
        	item.lifeCycleProfilePreWorkflow.put(s, lifeCycleProfilePreWorkflow.get(s).clone());
        }
        for (String s : lifeCycleProfilePostWorkflow.keySet()) {
        	item.lifeCycleProfilePostWorkflow.put(s, lifeCycleProfilePostWorkflow.get(s).clone());
        }
        item.setIncludedParameter( this.getIncludedParameter() );
        item.setIncludedCondition( this.getIncludedCondition() );
        item.setIncludedConditionType( this.getIncludedConditionType() );

        item.setLabel( this.getLabel() );
        item.setState( this.getState() );
        
        item.setModificationToken( this.getModificationToken() );
        item.setDescription( this.getDescription() );
        item.setAdministrativeState( administrativeState );
        
        item.commonProfiles = new HashMap<SpecID, Profile>();
        for(SpecID profileSpecId : commonProfiles.keySet())
        {
            Profile profile = commonProfiles.get( profileSpecId );
        	item.commonProfiles.put(profileSpecId, profile.clone());
        }
        
        if( specificProfile != null )
        {
            item.setSpecificProfile( specificProfile.clone() );
        }
        
        item.setUserInteraction( this.getUserInteraction() );
        item.setSomVersion( getSomVersion() );
    	
        for( int i = 0; i < children.size(); i++ )
        {
            try
            {
                // Children are copied through Child.clone; an add failure is printed and that
                // child skipped.
                item.addChild( children.get( i ).clone() );
            }
            catch( SOMModelException e )
            {
                e.printStackTrace();
            }
        }
        
        // The runtime object is passed by reference, so the copy and this item share it.
        item.setRuntime( this.getRuntime() );
        
        item.setFailed( this.isFailed() );
        item.setDelta(getDelta());
            
        return item;
    }
    
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Built from the same three fields that equals compares, so equal items always hash alike;
		// children and parameters play no part.
		result = prime * result + ( ( name == null ) ? 0 : name.hashCode() );
		result = prime * result + ( ( type == null ) ? 0 : type.hashCode() );
		result = prime * result + ( ( version == null ) ? 0 : version.hashCode() );
		return result;
	}

	@Override
	public boolean equals( Object obj )
	{
		if( this == obj )
			return true;
		if( obj == null )
			return false;
		// Requires the same concrete class, so a Product and a CFS with equal name, type and
		// version are still unequal.
		if( getClass() != obj.getClass() )
			return false;
		Item other = (Item) obj;
		if( name == null )
		{
			if( other.name != null )
				return false;
		}
		else if( !name.equals( other.name ) )
			return false;
		if( type != other.type )
			return false;
		if( version == null )
		{
			if( other.version != null )
				return false;
		}
		else if( !version.equals( other.version ) )
			return false;
		return true;
	}

    @Override
    public String toString()
    {
        // Used inside dump output between square brackets; only name, version and type appear.
        return "Item [name=" + name + ", version=" + version + ", type=" + type + "]";
    }
    
    public String getProductInstanceAS() 
    {
        // These instance getters return fixed constants; their result does not depend on this
        // item.
        return Type.PRODUCT_INSTANCE.toString();
    }

    public String getCFSInstanceAS() 
    {
        return Type.CFS_INSTANCE.toString();
    }
    
    public String getRFSInstanceAS() 
    {
        return Type.RFS_INSTANCE.toString();
    }
    
	public String getSomQueueNameAS() 
	{
		return SOM_QUEUE_NAME;
	}

	public String getSomKeyNameAS() 
	{
		return SOM_KEY_NAME;
	}

	public String getSomValueCancelNameAS() 
	{
		return SOM_VALUE_CANCEL;
	}

	public String getSomValueSaveNameAS() 
	{
		return SOM_VALUE_SAVE;
	}

	public String getSomValueProceedNameAS() 
	{
		return SOM_VALUE_PROCEED;
	}
	
	public static String getSomDelimiterAS() 
	{
		return SOM_DELIMITER;
	}
	
    public Object getRuntime() {
		return runtime;
	}

	public void setRuntime(Object runtime) {
		this.runtime = runtime;
	}

	public String computePaths() {
		return computePaths("");
	}
	
	public String computePaths(java.lang.String path) {
		// Each call sets this node's path and passes " <index>" down, so the root gets "", its
		// second child " 1" and that child's first child " 1 0", the format pathString2PathList
		// parses.
		this.path = path;
		int child_num = 0;
		for(Child child : this.getChildren()) {
			child.getItem().computePaths(path + " " + child_num);
			child_num++;
		}  
		return (this.path);
	}
	
	public java.lang.String getPath() {
		return path;
	}

	public String toXML()
    {
        return toXML( false );
    }
	
	public String toXML( boolean excludeInternals )
    {
        String tagName;

        // Specifications and instances share one tag per kind; any other type falls back to Item.
        switch( type ) 
        {
            case PRODUCT_INSTANCE:
            case PRODUCT_SPEC:
                tagName = "Product";
                break;

            case CFS_INSTANCE:
            case CFS_SPEC:
                tagName = "CFS";
                break;

            case RFS_INSTANCE:
            case RFS_SPEC:
                tagName = "RFS";
                break;
                
            case EWI_INSTANCE:
            case EWI_SPEC:
                tagName = "EWI";
                break;

            default:
                tagName = "Item";
        }

        String xml =  "<" +  tagName + ">";
        // Name, Version and State always produce a tag, empty if blank, while a blank Description
        // is left out entirely; see toXMLTag.
        xml += toXMLTag( "Name", getName(), true );
        xml += toXMLTag( "Version", getVersion(), true );
        xml += toXMLTag( "Description", getDescription(), false );
        xml += toXMLTag( "State", getState(), true );
        
        // Characteristics come before Children, and each section disappears completely when it
        // would be empty.
        xml += toXMLCharacteristics( excludeInternals );
        xml += toXMLChildren( excludeInternals );
        
        xml += "</" +  tagName + ">";
        
        return xml;
    }    

    protected String toXMLCharacteristics()
    {
        return toXMLCharacteristics( false );
    }    
    
    protected String toXMLCharacteristics( boolean excludeInternals )
    {
        StringBuilder xml = new StringBuilder("");
        int numParams = 0;

        Map<String, Object> params = getParametersAsHM();
        if( ( params != null ) && ( !params.isEmpty() ) )
        {
            // getParametersAsHM already returns a sorted map; the keys are sorted again, so the
            // output order is alphabetical either way.
            String[] keys = params.keySet().toArray( new String[ 0 ] );
            Arrays.sort( keys );
            for( String paramName : keys )
            {
                try 
                {
                    // With excludeInternals set, parameters whose scope is INTERNAL are skipped
                    // and do not count towards numParams.
                    if( excludeInternals && ( getParameter(paramName).getScope() == ParameterScope.INTERNAL) )
                    {
                        continue;
                    }
                } 
                catch( ParameterDoesNotExistException e )
                {
                    continue;
                }
                
                numParams++;
                xml.append("<Characteristic");
                xml.append(toXMLAttribute( "name", paramName, true ));
                xml.append(">");
                // Values are trimmed and XML-escaped; a null value gives an empty element instead
                // of being skipped.
                xml.append((params.get(paramName) == null) ? "" : StringUtilities.escapeXml( params.get(paramName).toString().trim() ));
                xml.append("</Characteristic>");
            }
        }
        
        // When every parameter was skipped, no empty Characteristics wrapper is written.
        if( numParams == 0 )
        {
            return "";
        }
        
        return "<Characteristics>" + xml + "</Characteristics>";
    }    

    protected String toXMLChildren( boolean excludeInternals )
    {
        StringBuilder xml = new StringBuilder("");

        int numChildren = 0;
        
        if( hasChildren() )
        {
            for( Child child : getChildren() )
            {
                // Without the flag every child is written; with it only CFS children are written,
                // and other children are dropped together with their whole subtrees.
                if( !excludeInternals )
                {
                    xml.append(child.getItem().toXML( excludeInternals ));
                    numChildren++;
                }
                else if( (child.getItem().getType() == Type.CFS_INSTANCE ) || (child.getItem().getType() == Type.CFS_SPEC ) )
                {
                    xml.append(child.getItem().toXML( excludeInternals ));
                    numChildren++;
                }
            }
        }

        if( numChildren == 0 )
        {
            return "";
        }

        return "<Children>" + xml + "</Children>";
    }
    
    protected String toXMLTag( String tagName, Object objectValue, boolean nullTagIfNull )
    {
        // Blank or whitespace-only values count as null, e.g. "  " gives <State/> when
        // nullTagIfNull is true and nothing at all when it is false.
        String value = (objectValue == null) ? null : objectValue.toString().trim().isEmpty() ? null : objectValue.toString().trim();

        if( value == null )
        {
            if( nullTagIfNull )
            {
                return "<" + tagName + "/>";
            }

            return "";
        }

        return "<" + tagName + ">" + StringUtilities.escapeXml( value ) + "</" + tagName + ">";
    }
    
    protected String toXMLAttribute( String attributeName, String attributeValue, boolean allowEmpty )
    {
        // Same blank test as toXMLTag: with allowEmpty a blank value still writes name="",
        // otherwise the attribute is omitted.
        String value = ((attributeValue == null) || (attributeValue.trim().isEmpty()) ) ? null : attributeValue.trim();

        if( value == null )
        {
            if( allowEmpty )
            {
                return " " + attributeName + "=\"\"";
            }

            return "";
        }
        
        return " " + attributeName + "=\"" + StringUtilities.escapeXml( value ) + "\"";
    }    
    
    /**
     * Wraps a Child removed by removeChildByPath so its item, mappings and label stay available;
     * as a non-static inner class each instance also keeps a reference to the Item that created
     * it, which is serialized with it.
     */
    public class ItemWithParentRelations implements Serializable
    {
        private static final long serialVersionUID = 4817024140156276731L;
        private Child child = null;
        
        public ItemWithParentRelations( Child child )
        {
            this.child = child;
        }
        
        public LinkedHashMap<String,List<String>> getInputMappingsForItem()
        {
        	return child.getInputParameterMappings();
        }
        
        public LinkedHashMap<String,List<String>> getOutputMappingsForItem()
        {
        	return child.getOutputParameterMappings();
        }
        
        public Item getItem()
        {
            return child.getItem();
        }
        
        public String getLabel()
        {
        	// Returns the label stored on the Child wrapper, not the item's own getXfsLabel value.
        	return child.getXfsLabel();
        }
        
    }

	/**
	 * UNDEFINED is the default for every new item; clone and generateDelta both carry the value
	 * over.
	 */
	public enum DeltaType {
		ADD, DELETE, MODIFY, KEEP,UNDEFINED
	}

	public DeltaType getDelta()
	{
		return delta;
	}

	public void setDelta( DeltaType delta )
	{
		this.delta = delta;
	}
	
	private Item cloneType()
	{
        Item item = null;
        Type t=getType();
        // Maps each of the eight types to its concrete class and instance flag: true for the
        // instance types, false for the specification types.
        switch (t)
        {
        case PRODUCT_INSTANCE:
            item = new Product( true, name, version );
        	break;
        case PRODUCT_SPEC:
            item = new Product( false, name, version );
            break;
        case CFS_INSTANCE:
            item = new CFS( true, name, version );
            break;
        case CFS_SPEC:
            item = new CFS( false, name, version );
            break;
        case RFS_INSTANCE:
            item = new RFS( true, name, version );
            break;
        case RFS_SPEC:
            item = new RFS( false, name, version );
            break;
        case EWI_INSTANCE:
            item = new EWI( true, name, version );
        	break;
        case EWI_SPEC:
            item = new EWI( false, name, version );
            break;
        default:
        	// Any type not listed above leaves item null, which callers of cloneType then
        	// dereference.
        	break;
        }
		return item;
	}

    // === AUDIT ===

    public enum AuditType {
    	/**
    	 * Each constant's name doubles as the string the audit getters below return.
    	 */
    	SOM_FORCE, SOM_START, SOM_RETIRE, SOM_FINISHED, SOM_SCHEDULE, SOM_NEW_STATE, SOM_ERROR;
    }
    
    // Accessors for the audit type names
    public List<String> getAllAuditTypes() 
    {
    	List<String> at = new ArrayList<String>();
    	// Follows the declaration order, so the list starts with SOM_FORCE and ends with
    	// SOM_ERROR.
    	for (AuditType a : AuditType.values()) 
    	{
    		at.add("" + a);
    	}
    	
    	return at;
    }

    public String getAuditTypeForce()
    {
    	// Concatenating with "" calls the enum's toString, which gives the constant's name, here
    	// "SOM_FORCE".
    	return "" + AuditType.SOM_FORCE;
    }

    public String getAuditTypeStart()
    {
    	return "" + AuditType.SOM_START;
    }
    
    public String getAuditTypeRetire()
    {
    	return "" + AuditType.SOM_RETIRE;
    }
    
    public String getAuditTypeFinished()
    {
    	return "" + AuditType.SOM_FINISHED;
    }
    
    public String getAuditTypeSchedule()
    {
    	return "" + AuditType.SOM_SCHEDULE;
    }
    
    public String getAuditTypeNewState()
    {
    	return "" + AuditType.SOM_NEW_STATE;
    }
    
    public String getAuditTypeError()
    {
    	return "" + AuditType.SOM_ERROR;
    }

}
