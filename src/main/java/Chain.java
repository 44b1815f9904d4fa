/**
 * Groups connected same-type faces: a MyList of ChainNode entries with one face type, which
 * GridNode.get_type reads through the chain element a cell points to.
 */
class Chain
	extends MyList
{

	// ------------------------------------
	
	private final Board board;
	private int type;

	// ---------------------------------
	
	public Chain
		(Board board,int type)
	{
		this.board = board;
		this.type = type;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public int get_type()
	// ritorna il tipo di faccina animata
	{
		return type;
	}
	
	// ---------------------------------
	
}
