/*
 * Holds a tree view configuration: for each tree view name, a set of operation types and a set of
 * branch types, plus per-view lists of stored search and filter names. The constructor keeps the
 * three maps as given, and each query reads them live, copying results into new Vectors or arrays.
 * Lookups by a name that is not present fail with NullPointerException, not an empty result.
 * toString renders every view with its operations and branches for display or logging.
 */
package com.hp.ov.activator.inventory.views;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TreeViewStructure
        implements Serializable
{
    private static final long serialVersionUID = 1454630557658287967L;

    /**
     * Each value must hold at least two sets: element 0 is the operation types and element 1 the
     * branch types, as read by the getters and toString.
     */
    private Map<String, Vector<HashSet<String>>> tvStructure;
    private Map<String, List<String>> storedSearches;
    private Map<String, List<String>> storedFilters;


    /**
     * The maps are stored by reference, so later changes made by the caller show here. A null
     * search or filter map makes the has/get methods for it throw; only hasInstances tolerates a
     * null tree view map.
     */
    public TreeViewStructure( Map<String, Vector<HashSet<String>>> newStructure,
                              Map<String, List<String>> storedSearches,
                              Map<String, List<String>> storedFilters )
    {
        tvStructure = newStructure;
        this.storedSearches = storedSearches;
        this.storedFilters = storedFilters;
    }


    public Vector<String> getTreeViews()
    {
        // Copies the key set, so changing the returned Vector does not touch the map; order
        // follows the map's own iteration.
        return new Vector<String>(tvStructure.keySet());
    }


    public Vector<String> getTreeViewOperations( String treeViewName )
    {
        // The name is trimmed before lookup; an unknown name makes get return null and this line
        // throw NullPointerException.
        Iterator<String> it = tvStructure.get(treeViewName.trim()).get(0).iterator();
        Vector<String> vResult = new Vector<String>();

        while (it.hasNext() )
        {
            vResult.add( it.next() );
        }

        return vResult;
    }

    public boolean hasInstances()
    {
        return ( tvStructure != null && !tvStructure.isEmpty() );
    }


    public boolean hasStoredSearches()
    {
        // Stops at the first view whose list is non-empty; null lists are skipped, and an empty
        // map yields false.
        boolean isEmpty = true;
        Iterator<String> it = storedSearches.keySet().iterator();

        if ( it != null )
        {
            while ( it.hasNext() && isEmpty )
            {
                String viewName = it.next();
                List<String> searches = storedSearches.get( viewName );

                if ( searches != null )
                {
                    isEmpty = searches.isEmpty();
                }
            }
        }

        return ! isEmpty;
    }


    public boolean hasStoredFilters()
    {
        boolean isEmpty = true;
        Iterator<String> it = storedFilters.keySet().iterator();

        if ( it != null )
        {
            while ( it.hasNext() && isEmpty )
            {
                String viewName = it.next();
                List<String> filters = storedFilters.get( viewName );

                if ( filters != null )
                {
                    isEmpty = filters.isEmpty();
                }
            }
        }

        return ! isEmpty;
    }



    /**
     * Collects only views whose list is non-null and non-empty, in map iteration order.
     */
    protected Vector<String> getViewNamesWithStoredSearches()
    {
        Vector<String> vResult = new Vector<String>();
        Iterator<String> it = storedSearches.keySet().iterator();

        if ( it != null )
        {
            while ( it.hasNext() )
            {
                String viewName = it.next();
                List<String> searches = storedSearches.get( viewName );

                if ( searches != null && ! searches.isEmpty() )
                {
                    vResult.add( viewName );
                }
            }
        }

        return vResult;
    }



    protected Vector<String> getViewNamesWithStoredFilters()
    {
        Vector<String> vResult = new Vector<String>();
        Iterator<String> it = storedFilters.keySet().iterator();

        if ( it != null )
        {
            while ( it.hasNext() )
            {
                String viewName = it.next();
                List<String> filters = storedFilters.get( viewName );

                if ( filters != null && ! filters.isEmpty() )
                {
                    vResult.add( viewName );
                }
            }
        }

        return vResult;
    }



    public String[] getStoredSearchesNames( String viewName )
    {
        List<String> searches = storedSearches.get(viewName);
        // An unknown view name gives a null list here and a NullPointerException; the array is
        // sized so toArray fills it in place.
        String[] result = new String[ searches.size() ];
        searches.toArray( result );

        return result;
    }



    public String[] getStoredFiltersNames( String viewName )
    {
        List<String> filters = storedFilters.get(viewName);
        String[] result = new String[ filters.size() ];
        filters.toArray( result );

        return result;
    }



    public Vector<String> getTreeViewBranchs( String treeViewName )
    {
        // Same lookup as getTreeViewOperations but reads element 1, the branch set.
        Iterator<String> it = tvStructure.get(treeViewName.trim()).get(1).iterator();
        Vector<String> vResult = new Vector<String>();

        while (it.hasNext() )
        {
            vResult.add( it.next() );
        }   // End while

        return vResult;
    }



    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        Iterator<String> keysIterator = tvStructure.keySet().iterator();
        Iterator<String> valuesIterator = null;
        String identifier = "", current = "";
        Vector<HashSet<String>> antecedent = null;
        HashSet<String> lstOperations = null;
        HashSet<String> lstBranches = null;

        while (keysIterator.hasNext() )
        {
            // The key is the name of Tree View
            identifier = keysIterator.next();

            // Antecedent is the Data of Tree View
            antecedent = tvStructure.get(identifier);

            // In data there are two lists of strings: Operations and branches
            lstOperations = antecedent.get(0);
            lstBranches = antecedent.get(1);

            buf.append( "\n" );

            // Show the TV name
            buf.append("Tree view: " + identifier + "\n");

            // The do-while below may call next before hasNext only because this size check
            // guarantees at least one element.
            if ( (lstOperations != null) && (lstOperations.size() > 0) )
            {
                buf.append( "   Operation types allowed:\n" );
                valuesIterator = lstOperations.iterator();

                do
                {
                    current = valuesIterator.next();
                    buf.append( "\t- " + current + "\n" );
                }
                while (valuesIterator.hasNext() );
            }
            else
            {
                buf.append( "-- No operation type allowed for this tree view --\n" );
            }

            if ( (lstBranches != null) && (lstBranches.size() > 0) )
            {
                // A view with operations {create} and no branches prints "Tree view: name", "
                // Operation types allowed:", a tab line "- create" and then the no-branch message.
                buf.append("   Branch types allowed:\n");
                valuesIterator = lstBranches.iterator();

                do
                {
                    current = valuesIterator.next();
                    buf.append( "\t- " + current + "\n" );
                }
                while (valuesIterator.hasNext() );
            }
            else
            {
                buf.append( "-- No branch type allowed for this tree view --\n" );
            }
        }   // End while

        return buf.toString();
    }

}
