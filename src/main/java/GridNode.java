/**
 * Links one cell of Board.grid_node to the chain data: the cell is empty exactly when pc is null.
 * Otherwise pc is the chains_list element of its Chain and pn the element of its ChainNode inside
 * that chain. The type therefore comes from the chain (0 when empty), and the position from the
 * node. ChainsProc sets and clears the links; is_marked and p_next are scratch fields for the
 * reachability walk in make_fall_nodes_list, which resets them first.
 */
class GridNode
{
// -------------------------------------------
	private final Board board;
	MyList.MyListElem pc,pn;	// puntatore alla chain e al nodo
	boolean is_marked;	// utilizzabile per applicazioni esterne
	GridNode p_next;	// utilizzabile per applicazioni esterne
// -------------------------------------------
	public GridNode
		(Board board)
	{
		this.board = board;
		pc = null; pn = null; is_marked = false;
		set_empty();
	}
//---------------------------------------------------------------------
//---------------------------------------------------------------------
//---------------------------------------------------------------------
	public boolean empty()
	{
		// Only pc decides emptiness; get_x and get_y also return 0 for an empty cell, matching
		// column and row 0, so they mean something only for occupied cells.
		if(pc==null) return true;
		else return false;
	}
//---------------------------------------------------------------------
//---------------------------------------------------------------------
//---------------------------------------------------------------------
	MyList.MyListElem get_pc()
	{
		return pc;
	}
//---------------------------------------------------------------------
//---------------------------------------------------------------------
//---------------------------------------------------------------------
	MyList.MyListElem get_pn()
	{
		return pn;
	}
//---------------------------------------------------------------------
//---------------------------------------------------------------------
//---------------------------------------------------------------------
	public int get_type() { if(pc != null) return ((Chain)pc.get_obj()).get_type(); else return 0; }
//---------------------------------------------------------------------
//---------------------------------------------------------------------
//---------------------------------------------------------------------
	public int get_x() { if(pn != null) return ((ChainNode)pn.get_obj()).get_x(); else return 0; }
//---------------------------------------------------------------------
//---------------------------------------------------------------------
//---------------------------------------------------------------------
	public int get_y() { if(pn != null) return ((ChainNode)pn.get_obj()).get_y(); else return 0; }
//---------------------------------------------------------------------
//---------------------------------------------------------------------
//---------------------------------------------------------------------
	void set_empty()
	{ pc = null; pn = null; }
//---------------------------------------------------------------------
//---------------------------------------------------------------------
//---------------------------------------------------------------------
	void set_grid_node
	(MyList.MyListElem pc,MyList.MyListElem pn)
	{ this.pc = pc; this.pn = pn; }
//---------------------------------------------------------------------
//---------------------------------------------------------------------
//---------------------------------------------------------------------
}
