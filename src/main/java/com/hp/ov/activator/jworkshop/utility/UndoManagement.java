/*
 * Keeps an undo and a redo stack of named operations. An operation kind must first be registered
 * by owner and operation name, compared ignoring case, together with its parameter types. Queuing
 * an item succeeds only when it matches a registration, and doing so clears the redo stack. An
 * item flagged as continued is grouped with the items before it, so each getLast/removeLast method
 * works on the whole trailing group. queueChanged runs after the public methods change either
 * stack.
 */
package com.hp.ov.activator.jworkshop.utility;

import java.util.Vector;

public class UndoManagement {

	/**
	 * Undo stack; the newest item is at the end.
	 */
	Vector<OperationItem> OperationList = new Vector<OperationItem> ();
	/**
	 * Redo stack; groups keep their original order, with the group head first.
	 */
	Vector<OperationItem> RedoOperationList = new Vector<OperationItem> ();
	Vector<DefOperation> OperationsRegisted = new Vector<DefOperation>();		//registered operations
	
	public int getUndoListSize(){
		return OperationList.size();
	}
	public int getRedoListSize(){
		return RedoOperationList.size();
	}
	
	class DefOperation{
		public String owner;
		public String operation;
		public Class<?> [] paramTypes;
		
		public DefOperation (String owner, String operation, Class<?> [] paramTypes){
			this.owner =  owner; this.operation = operation; this.paramTypes = paramTypes;
		}
	}
	/**
	 * Rejects a pair that is already registered, ignoring case, so "a"/"ADD" after "A"/"Add"
	 * returns false. Null paramTypes means the operation is queued with null params.
	 */
	public boolean registerOperation(String owner, String opeartion, Class<?> [] paramTypes){
		
		for (int i=0; i<OperationsRegisted.size(); i++){
			DefOperation curOper = OperationsRegisted.get(i);
			if (curOper.owner.equalsIgnoreCase(owner) && curOper.operation.equalsIgnoreCase(opeartion)){
				System.err.println("UndoManagement: operation was already registed");
				return false;
			}
		}
		OperationsRegisted.add(new DefOperation(owner, opeartion, paramTypes));
		return true;
	}
	
	public void queueChanged(){
		
	}
	
	public void reset(){
		OperationList.removeAllElements();
		RedoOperationList.removeAllElements();
		
		queueChanged();//clear status as no undo data available
	}
	/**
	 * return the amount of last operations with same owner & operation  
	 */
	public int getSameKindLastOperationNum(String owner, String operation){
		// Walks back until an item differs, so i ends at that index or -1. For A/Add, A/Del, A/Del
		// and a query of A/Del, i stops at 0 and the result is 3-1-0 = 2. An empty stack gives
		// 0-1-(-1) = 0.
		int i=1;
		for (i=OperationList.size()-1; i>=0; i--){
			OperationItem curItem = OperationList.get(i);
			if (!curItem.owner.equalsIgnoreCase(owner) || !curItem.operation.equalsIgnoreCase(operation))
				break;
		}
		return OperationList.size() - 1 - i;
	}
	
	public void addOperation(String Owner, String Operation, Object[] params, boolean bContinuedOperation){
		addOperation (new OperationItem(Owner, Operation, params, bContinuedOperation), true);
	}
	
	public void updateLastOperation (String Owner, String Operation, Object[] params, boolean bContinuedOperation){
		// The group being replaced is dropped, not saved for redo.
		removeLastOperation( false );
		addOperation (new OperationItem(Owner, Operation, params, bContinuedOperation), true);
	}
	
	/**
	 * A registration with null types accepts only null params; otherwise params must be non-null
	 * and the same length. clearRedo is false only when a redo group is replayed, so the rest of
	 * the redo stack survives.
	 */
	private boolean addOperation(OperationItem item, boolean clearRedo)
	{
		for (int i=0; i<OperationsRegisted.size(); i++){
			DefOperation curOper = OperationsRegisted.get(i);
			if (curOper.owner.equalsIgnoreCase(item.owner) && curOper.operation.equalsIgnoreCase(item.operation)){
				if (curOper.paramTypes== null){	//registered with no params
					if (item.params== null){
						OperationList.add(item);
						if (clearRedo)
							RedoOperationList.removeAllElements();
						queueChanged();
						return true;
					}
				}
				else{
					if (item.params != null && curOper.paramTypes.length == item.params.length){
						int p=0;
						for (p=0; p<item.params.length; p++)
							if (item.params[p].getClass() != curOper.paramTypes[p])
								break;
						//the item is queued once the param count matches
						OperationList.add(item);
						if (clearRedo)
							RedoOperationList.removeAllElements();
						queueChanged();
						return true;
					}
				}
			}
		}
		System.err.println("UndoManagement: addOperation(owner="+item.owner+" oper="+item.operation+") fail, becasue of unmatching to registered one");
		return false;
		
	}
	public OperationItem[] getLastOperation(){
		if (OperationList.size() <= 0)
			return null;
		
		// Stops at the nearest item not flagged continued, or at index 0. With flags false, false,
		// true this returns the last two items, oldest first.
		for (int i=OperationList.size()-1; i>=0; i--){//merge continued operations
			OperationItem curItem = OperationList.get(i);
			if (!curItem.bContinuedOperation || i==0){
				OperationItem[] result = new OperationItem [OperationList.size() - i]; 
				for (int j=i; j<OperationList.size(); j++){
					result[j-i] = OperationList.get(j);
				}
				return result;
			}
		}
		return null;
	}
	
	/**
	 * Removes the same group getLastOperation returns. With bContinued true the group is first
	 * appended, in order, to the redo stack; otherwise it is discarded. An empty stack is left
	 * unchanged.
	 */
	public void removeLastOperation(boolean bContinued){
		if (OperationList.size() > 0){
			for (int i=OperationList.size() - 1; i>=0; i--){//merge continued operations
				OperationItem curItem = OperationList.get(i);
				if (!curItem.bContinuedOperation || i==0){
					if (bContinued)
						for (int j=i; j < OperationList.size(); j++){
							addRedoOperation(OperationList.get(j));
						}
					for (int j=OperationList.size() - 1; j >= i; j-- ){
						OperationList.removeElementAt(j);
					}
					queueChanged();
					return;
				}
			}
		}
	}
	public boolean canUndo(){
		return (OperationList.size() > 0);
	}
	
	private void addRedoOperation( OperationItem item ){
		RedoOperationList.add(item);
	}
	public OperationItem[] getLastRedoOperation(){
		if (RedoOperationList.size() <= 0)
			return null;
		
		for (int i=RedoOperationList.size() -1; i>=0; i--){//merge continued operations
			OperationItem curItem = RedoOperationList.get( i );
			if (!curItem.bContinuedOperation || i==0){
				OperationItem[] result = new OperationItem[RedoOperationList.size() - i];
				for (int j=i; j<RedoOperationList.size(); j++){
					result[j-i] = RedoOperationList.get(j);
				}
				return result;
			}
		}
		return null;
	}
	
	/**
	 * Replays the trailing redo group onto the undo stack, then deletes it from redo. An item that
	 * matches no registration is logged and not re-queued.
	 */
	public void removeLastRedoOperation(){
		if (RedoOperationList.size() > 0){
			for (int i=RedoOperationList.size() -1; i>=0; i--){//merge continued operations
				OperationItem curItem = RedoOperationList.get( i );
				if (!curItem.bContinuedOperation || i ==0){
					for (int j=i; j<RedoOperationList .size(); j++)
						addOperation (RedoOperationList.get(j), false);
					for (int j=RedoOperationList.size() -1; j >= i; j--){
						RedoOperationList.removeElementAt(j);
					}
					queueChanged();
					return;
				}
			}		
		}
	}
	public boolean canRedo(){
		return (RedoOperationList.size() > 0);
	}
	
	public class OperationItem{
		public String owner;
		public String operation;
		public Object [] params;
		protected boolean bContinuedOperation;		//it is part of previous one, which should be involoked together
		
		public OperationItem(String Owner, String Operation, Object [] Params, boolean bContinuedOper){
			owner = Owner; operation = Operation; params=Params; bContinuedOperation=bContinuedOper;
		}
		public String trace(){
			return "{" + owner + "," + operation + "," + params.toString() + "} ";
		}
	} //class OperationItem
	
	public void trace(){
	}
	
	/**
	 * Created on the first getInst call; every caller then shares the same stacks and
	 * registrations.
	 */
	static private UndoManagement instance = null;	//singleton
	public static UndoManagement getInst(){
		if (instance == null)
			instance = new UndoManagement();
		return instance;
	}
	
	public static void main (String [] args){
		
		int i  = 1;
		getInst().registerOperation("A", "Add", null);
		getInst().registerOperation("A", "Del", new Class<?>[] {int.class});
		getInst().addOperation ("A", "Add", null, false);
		getInst().addOperation ("A", "Del", new Object[] {i}, false);
		getInst().addOperation ("A", "Mov", null, true);				//continued
		getInst().addOperation ("B", "Seq", null, false);
		getInst().trace();
		getInst().removeLastOperation(true);
		
		getInst().trace();
	}
	
}
