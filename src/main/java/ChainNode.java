/**
 * Records one face in a chain: its type, grid column x and row y, set in the constructor and only
 * read back afterwards by ChainsProc, GridNode and the drawing code.
 */
class ChainNode
{

	// ---------------------------------
	
	private final Board board;
	/**
	 * x indexes columns 0..9 and y rows 0..9 of board.grid_node[x][y]; pixel positions come from
	 * Board.get_xc_node and get_yc_node.
	 */
	private int x,y;   // coordinate in termini di nodi della griglia
	private int type;           // tipo di faccina
	
	// ---------------------------------
	
	public ChainNode
		( Board board,int type,int x,int y)
	{
		this.board = board;
		this.type = type; this.x = x; this.y = y;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public int get_type()
	// ritorna il tipo di faccina animata
	{
		return type;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public int get_x()
	{
		return x;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public int get_y()
	{
		return y;
	}
	
	// ---------------------------------
	
}
