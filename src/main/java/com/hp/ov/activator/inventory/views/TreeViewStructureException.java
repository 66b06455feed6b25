/*
 * Checked exception whose four constructors pass the message, the cause or both straight to
 * Exception, adding no state of its own.
 */
package com.hp.ov.activator.inventory.views;

public class TreeViewStructureException extends Exception {

    private static final long serialVersionUID = -4727515981603775455L;


    public TreeViewStructureException()
    {
        super();
    }

    public TreeViewStructureException( String msg )
    {
        super( msg );
    }

    public TreeViewStructureException( String msg, Throwable t )
    {
        super( msg, t );
    }

    public TreeViewStructureException( Throwable t )
    {
        super( t );
    }
}
