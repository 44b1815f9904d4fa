/*
 * Keeps the faces on the grid grouped into chains of touching same-type cells and runs the
 * pop-and-fall logic. chains_list holds Chain lists of ChainNode. Each occupied GridNode links
 * back to its chain element (pc) and node element (pn), so every step that adds, merges or removes
 * nodes updates both sides. A shot goes through add_node, which appends a one-node chain and
 * merges it with its equal-type neighbours. When the result is long enough, Board calls
 * make_vanish_chain to take that last chain out, then make_fall_nodes_list to turn every cell not
 * connected to row 0 into a falling FlyingObject.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ChainsProc
{
//------------------------------------------------------------
	private final Board board;
	/**
	 * Each element holds a Chain; the tail is always the chain just built by add_node.
	 */
	MyList chains_list;      // lista di chains
	MyList fall_nodes_list;  // lista nodi che devono cadere
	/**
	 * The popped chain, kept after its cells are emptied so its frames can be drawn; it is no
	 * longer in chains_list.
	 */
	Chain vanish_chain;      // gruppo di facce che stanno esplodendo
//------------------------------------------------------------
	ChainsProc
	(Board board)
	{
		this.board = board;
		chains_list = new MyList();           // lista dei gruppi di facce
		fall_nodes_list = new MyList();       // lista di nodi che cadono
	}
//------------------------------------------------------------
	void PRINT()
	{
		// Walks every node of every chain, counting into a local n that is not returned.
		int n = 0;
		for(MyList.MyListElem pc=chains_list.get_first_elem();
			pc != null;pc = pc.get_next())
		{
			for(MyList.MyListElem pn=((MyList)pc.get_obj()).get_first_elem();
				pn != null;pn = pn.get_next())
			{
				n++;
			}
		}
	}
//------------------------------------------------------------
	public int add_node
	(int type,int x,int y)
		// controllo sugli input
	{
		// Rejects a non-positive type or an occupied cell with 0. The node becomes its own chain
		// at the tail first, because check_last_chain merges into the last chain.
		if(type <= 0) return 0;
		if(!board.grid_node[x][y].empty()) return 0;
		if(!create_last_chain(type,x,y)) return 0;
		return check_last_chain(type,x,y);
	}
//------------------------------------------------------------
	private int add_node
	(ChainNode chainNode)
		// controllo sugli input
	{
		// Takes a ready-made ChainNode so fill_random_grid keeps a reference it can later remove.
		if(chainNode == null) return 0;
		int type = chainNode.get_type();
		int x = chainNode.get_x();
		int y = chainNode.get_y();
		if(type <= 0) return 0;
		if(!board.grid_node[x][y].empty()) return 0;
		if(!create_last_chain(chainNode)) return 0;
		return check_last_chain(type,x,y);
	}
//------------------------------------------------------------
	public boolean chains_list_empty()
	{
		return chains_list.empty_list();
	}
//------------------------------------------------------------
	private int check_last_chain
		(int type,int x,int y)
		// check nodi della catena creata per raggruppare le facce
	{
		// controllo input !!!
		if(chains_list.empty_list()) return 0;
		MyList.MyListElem[] physical_collinear_nodes;
		physical_collinear_nodes = new MyList.MyListElem[board.NUM_AROUND_POINTS];
		int n = 0;
		// Records the chain elements of the same-type neighbours, each only once. E.g. a new face
		// touching two faces of one chain and one of another ends with n = 2. The new cell is
		// still empty in grid_node (type 0), so it never matches itself.
		int aroundnodes_int = board.calculate_aroundpoints(x,y);
		for(int k=0;k<aroundnodes_int;k++)
			// loop around nodes
		{
			int x1 = board.aroundpoint[k].x;
			int y1 = board.aroundpoint[k].y;
			if(type == board.grid_node[x1][y1].get_type())
				// trovato un nodo collineare
			{
				physical_collinear_nodes[n] = board.grid_node[x1][y1].get_pc();
				// esiste una chain uguale ?
				boolean collineare_chain_esist = false;
				for(int m=n-1;m>=0;m--)
				{
					// ok ! la chain è uguale !!!
					if(physical_collinear_nodes[n] == physical_collinear_nodes[m])
					{
						physical_collinear_nodes[n] = null;
						collineare_chain_esist = true;
						break;
					}
				}
				if(!collineare_chain_esist) n++;
			}
		}
		// crea un unica nuova catena con tutti i nodi collineari
		Chain p_last_chain = (Chain)chains_list.get_last_elem().get_obj();
		for(int k=0;k<n && physical_collinear_nodes[k] != null;k++)
		{
			p_last_chain.add_list_fast
					((MyList)physical_collinear_nodes[k].get_obj());
			// cancella catena
			chains_list.delete_elem
					(physical_collinear_nodes[k]);
		}
		// tutti i nodi appartengono alla nuova chain 
		for(MyList.MyListElem pn=p_last_chain.get_first_elem();
			pn != null;pn = pn.get_next())
		{
			// Every cell of the merged chain is pointed at the last chain element and its own node
			// element, which also registers the new face in grid_node.
			int x1,y1;
			x1 = ((ChainNode)pn.get_obj()).get_x();
			y1 = ((ChainNode)pn.get_obj()).get_y();
			board.grid_node[x1][y1].set_grid_node(chains_list.get_last_elem(),pn);
		}
		// E.g. merging the new face with chains of 2 and 3 returns 6.
		return p_last_chain.get_num(); // ritorna il numero di nodi nell'ultima catena
	}
//------------------------------------------------------------
	void clear_full()
	{
		// Grid links first, then both lists, the popped chain and the blinking faces.
		clear_grid_nodes();
		chains_list.clear();
		fall_nodes_list.clear();
		if(vanish_chain != null)
			vanish_chain.clear();
		destroy_animate_faces();
	}
//------------------------------------------------------------
	void clear_grid_nodes()
	{
		for(int i=0;i<board.NUM_X_NODES;i++)
			for(int j=0;j<board.NUM_Y_NODES;j++)
				board.grid_node[i][j].set_empty();
	}
//------------------------------------------------------------
	void clear_vanish_chain(Graphics g)
	{
		// Paints each popped cell white on Page1. A cell at or below the last playable row can
		// overlap the gun circle and the grid border, so both are drawn again.
		if(vanish_chain == null) return;
		MyList.MyListElem pn;
		for(pn=vanish_chain.get_first_elem();
			pn != null;pn = pn.get_next())
		{
			ChainNode chainNode = (ChainNode)pn.get_obj();
			int x = chainNode.get_x();
			int y = chainNode.get_y();
			g.setColor(255,255,255);
			g.fillRect(board.get_xc_node(x,y),board.get_yc_node(y),
					board.W_NODE,board.H_NODE);
			// disegna gun
			if(y >= board.NUM_Y_NODES-1-board.dangerbar.get_height_blocks())
			{
				board.bmp_gun_circle.paint(g,board.gun.RECT_X,board.gun.RECT_Y);
				g.setColor(0);
				g.drawRect(board.XC0-1,board.YC0-1,
					board.W_GRID+board.SHIFTX+1,board.H_GRID+1);
			}
		}
	}
//------------------------------------------------------------
	void clear_vanish_nodes(Graphics g)
		// ripulisce i nodi che sono andati male
	{
		// Run by Page1 for updatepageVanishNodes; it whitens the popped cells and the starting
		// cells of the falling faces.
		clear_vanish_chain(g);
		for(MyList.MyListElem pe=fall_nodes_list.get_first_elem();
			pe != null;pe = pe.get_next())
		{
			FlyingObject flyingObject = (FlyingObject)pe.get_obj();
			flyingObject.clear_white(g);
		}
	}
//------------------------------------------------------------
	void clearprev_fall_nodes(Graphics g)
	{
		// Restores Page1 under each falling face's previous position.
		for(MyList.MyListElem pe=fall_nodes_list.get_first_elem();
			pe != null;pe = pe.get_next())
		{
			FlyingObject flyingObject = (FlyingObject)pe.get_obj();
			flyingObject.clearprev(g);
		}
	}
//------------------------------------------------------------
	private int create_fall_nodes_list()
		// crea lista di nodi che devono cadere
		// ritorna numero di nodi cancellati
	{
		// Every occupied cell left unmarked by make_fall_nodes_list is unlinked from its chain,
		// and a chain left empty is deleted. The cell becomes a FlyingObject at its position, is
		// emptied, and any blinking face on it is ended. Returns how many fell.
		int n = 0;
		for(int i=0;i<board.NUM_X_NODES;i++)
			for(int j=0;j<board.NUM_Y_NODES;j++)
				if(!board.grid_node[i][j].empty()
					&& !board.grid_node[i][j].is_marked)
				{
					n++; // nodo deve cadere
					// rompi catena
					int type = board.grid_node[i][j].get_type();
					MyList.MyListElem pc;
					pc = board.grid_node[i][j].get_pc();
					((MyList)pc.get_obj()).delete_elem(board.grid_node[i][j].get_pn());
					if(((MyList)pc.get_obj()).empty_list())
						chains_list.delete_elem(pc);
					// crea un nodo che deve cadere
					fall_nodes_list.add_obj(new FlyingObject(board,i,j,type));
					board.grid_node[i][j].set_empty();
					destroy_animate_face(i,j);
				}
		return n; // return numero di nodi che cadono
	}
//------------------------------------------------------------
	private boolean create_last_chain
		(int type,int x,int y)
	{
		return create_last_chain(new ChainNode(board,type,x,y));
	}
//------------------------------------------------------------
	private boolean create_last_chain
		(ChainNode chainNode)
		// ritorna "false" se la chain non viene aggiunta
	{
		// Appends a new one-node Chain; false if any list add fails.
		if(chainNode == null) return false;
		MyList p_chain;
		p_chain = new Chain(board,chainNode.get_type());
		if(p_chain == null) return false;
		if(!p_chain.add_obj(chainNode)) return false;
		if(!chains_list.add_obj(p_chain)) return false;
		return true;
	}
//------------------------------------------------------------
	void delete_fall_nodes()
		// setta a vuoto la lista dei nodi che cadono
	{
		// vanish_chain was already detached from chains_list, so clearing it leaves the grid
		// untouched.
		vanish_chain.clear();
		fall_nodes_list.clear();
	}
//------------------------------------------------------------
	void destroy_animate_face(int x,int y)
	{
		// A blinking face on a removed cell must end, or it would still be drawn there.
		for(int k=0;k<board.NUM_ANIMATE_FACES;k++)
		{
			if(x == board.animate_face[k].x && y == board.animate_face[k].y)
			{
				board.animate_face[k].destroy();
			}
		}
	}
//------------------------------------------------------------
	void destroy_animate_faces()
	{
		for(int i=0;i<board.NUM_ANIMATE_FACES;i++)
		{
			board.animate_face[i].destroy();
		}
	}
//------------------------------------------------------------
	void draw_animate_faces(Graphics g)
	{
		for(int i=0;i<board.NUM_ANIMATE_FACES;i++)
		{
			board.animate_face[i].draw(g);
		}
	}
//------------------------------------------------------------
	void draw_chains(Graphics g)
	{
		// disegna chains
		for(MyList.MyListElem pc=chains_list.get_first_elem();
			pc != null;pc = pc.get_next())
		{
			for(MyList.MyListElem pn=
				((MyList)pc.get_obj()).get_first_elem();
				pn != null;pn = pn.get_next())
			{
				ChainNode chainNode;
				chainNode = (ChainNode)pn.get_obj();
				int itype;
				// In the lose state every face uses image NUM_TYPES_FACES-1.
				if(board.gamestatus == Board.statusLose)
					itype = Board.NUM_TYPES_FACES;
				else
					itype = chainNode.get_type();
				board.draw_node(g
					,board.bmp_faces[itype-1],chainNode.get_x(),chainNode.get_y());
			}
		}
	}
//------------------------------------------------------------
	void draw_fall_nodes(Graphics g)
		// disegna nodi che cadono
	{
		// The clip is saved, narrowed to the grid, then restored, so falling faces are hidden
		// outside the grid area.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.clipRect(board.XC0,board.YC0,
			board.W_GRID+board.SHIFTX,board.H_GRID);
		for(MyList.MyListElem pe=fall_nodes_list.get_first_elem();
			pe != null;pe = pe.get_next())
		{
			FlyingObject flyingObject = (FlyingObject)pe.get_obj();
			flyingObject.draw2(g);  // disegna nodo
		}
		g.setClip(clipX,clipY,clipW,clipH);
	}
//------------------------------------------------------------
	void draw_vanish_chain(Graphics g,Bitmap bmp_vanish)
	{
		if(vanish_chain == null) return;
		MyList.MyListElem pn;
		for(pn=vanish_chain.get_first_elem();
			pn != null;pn = pn.get_next())
		{
			ChainNode chainNode = (ChainNode)pn.get_obj();
			// The null bitmap of the last vanish frame whitens the cell instead.
			if(bmp_vanish != null)
			{
				board.draw_node(g,bmp_vanish,chainNode.get_x(),chainNode.get_y());
			}
			else
			{
				int x = chainNode.get_x();
				int y = chainNode.get_y();
				g.setColor(255,255,255);
				g.fillRect(board.get_xc_node(x,y),board.get_yc_node(y),
						board.W_NODE,board.H_NODE);
			}
		}
	}
//------------------------------------------------------------
	void draw_vanish_chain(Graphics g,Image img)
	{
		if(vanish_chain == null) return;
		MyList.MyListElem pn;
		for(pn=vanish_chain.get_first_elem();
			pn != null;pn = pn.get_next())
		{
			ChainNode chainNode = (ChainNode)pn.get_obj();
			board.draw_node(g,img,chainNode.get_x(),chainNode.get_y());
		}
	}
//------------------------------------------------------------
	boolean fall_nodes_out_screen()
	{
		// True only when no falling face still overlaps the grid rectangle, and true for an empty
		// list.
		for(MyList.MyListElem pe=fall_nodes_list.get_first_elem();
			pe != null;pe = pe.get_next())
			// flying object
		{
			FlyingObject flyingObject = (FlyingObject)pe.get_obj();
			if(flyingObject.is_visible())
				return false;
		}
		return true;
	}
//------------------------------------------------------------
	void fill_random_grid(int height_infill)
		// riempimento casuale della griglia
	{
		// Fills rows 0 up to min(height_infill, 9)-1, so row 9 is never filled.
		int level = SnoodMask.get_level();
		
		if(SnoodMask.isPuzzle())
			// puzzle
		{
			for(int i=0;i<Math.min(height_infill,board.NUM_Y_NODES-1);i++)
				for(int j=0;j<board.NUM_X_NODES;j++)
				{
					// Puzzle types are read by column j and row i; 0 leaves the cell empty.
					int puzzle_type_infill = SnoodMask.get_type_puzzle(j,i);
					if(puzzle_type_infill != 0)
						add_node(puzzle_type_infill,j,i);
				}
		}
		else
		{
			for(int i=0;i<Math.min(height_infill,board.NUM_Y_NODES-1);i++)
				for(int j=0;j<board.NUM_X_NODES;j++)
				{
					// nextInt()%11 is 0 for about one value in eleven, and then the cell stays
					// empty.
					if(board.random.nextInt()%11 != 0)
					{
						// typeSkull
						// tipo con teschio
						boolean typeSkull = false;
						// impossibile riempimento
						// con teschio se la riga è 0
						if(i > 0)
						{
							// The modulus is 6/(level-3): level 4 uses 6, level 5 uses 3, level 6
							// uses 2, and levels 7 to 9 use 1, so from level 7 every filled cell
							// below row 0 is a skull.
							if(level>= 4 && (Board.random.nextInt()
								%(6/(level-3))) == 0) // level 0,1,2,3 mai teschio
								typeSkull = true;
						}
						
						int type;
						if(typeSkull)
							type = Board.NUM_TYPES_FACES;
						else
							type = Board.get_random_type();
						
						ChainNode chainNode = new ChainNode(board,type,j,i);
						add_node(chainNode);
						
						Chain last_chain = get_last_chain();
						// If a skull merges into a skull chain of 5 or more, the skull is taken
						// out of that chain when delete_obj succeeds, its cell is emptied, and a
						// random face is added there instead.
						if(last_chain != null && last_chain.get_type() == Board.NUM_TYPES_FACES && last_chain.get_num() >= 5)
						{
							System.out.println("warning fill grid typeSkull 1 !!!");
							if(last_chain.delete_obj(chainNode))
							{
								System.out.println("warning fill grid typeSkull 2 !!!");
								// elimina teschio
								board.grid_node[j][i].set_empty();
								// aggiungi ramdomicamente una nuova faccina
								add_node(Board.get_random_type(),j,i);
							}
							
						}
					}
				}
		}
	}
//------------------------------------------------------------
	private Chain get_last_chain()
	{
		MyList.MyListElem pc = chains_list.get_last_elem();
		if(pc != null) return (Chain)pc.get_obj();
		else return null;
	}
//------------------------------------------------------------
	public int get_length_last_chain()
	{
		int length;
		// 0 on an empty list; otherwise the size of the tail chain.
		if(chains_list.empty_list()) length = 0;
		else length = ((MyList)chains_list.get_last_elem().get_obj()).get_num();
		return length;
	}
//------------------------------------------------------------
	public int get_num_nodes()
	// ritorna il numero totale di nodi
	{
		int num = 0;
		for(MyList.MyListElem pc=chains_list.get_first_elem();
			pc != null;pc = pc.get_next())
		{
			MyList c = (MyList)pc.get_obj();
			for(MyList.MyListElem pn=c.get_first_elem();
				pn != null;pn = pn.get_next())
			{
				num++;
			}
		}
		return num;
	}
//------------------------------------------------------------
	public int get_random_next_type()
		// cerca il tipo di faccina in maniera casuale
	{
		// With 1 to 9 chains, the next type is taken from an existing chain, so a shot can match
		// something. Otherwise it is random.
		int limitFewChains = 10; // limite per pochi gruppi
		int dNodes = 2; // numero cercato
		if(dNodes >= Board.NUM_TYPES_FACES) dNodes = Board.NUM_TYPES_FACES-1;
		int number_chains = chains_list.get_num();
		
		// cerca dei gruppi con pochi elementi
		
		MyList.MyListElem pc;
		pc = chains_list.get_first_elem(); // puntatore di controllo
		if(number_chains != 0 && number_chains < limitFewChains)
			// trovati. cercane uno
		{
			if(number_chains <= dNodes)
				// pochi gruppi: scegline uno a turno
			{
				// With one or two chains they take turns; e.g. with two chains, indexFewChains
				// goes 0 to 1 (second chain), then 1 to 2, which wraps to 0 (first chain).
				board.indexFewChains++;
				if(board.indexFewChains >= number_chains) board.indexFewChains = 0;
				for(int i=0;i<board.indexFewChains;i++) pc = pc.get_next();
				// ritorna il suo tipo
				return ((Chain)pc.get_obj()).get_type();
			}
			int rand_chain = Math.abs(board.random.nextInt())%number_chains;
			for(int i=0;i<rand_chain;i++) pc = pc.get_next();
			int type = ((Chain)pc.get_obj()).get_type();
			// A skull chain picked at random gives a random type instead.
			if(type == Board.NUM_TYPES_FACES) type = Board.get_random_type();
			return type;
		}
		else
		// tipo casuale
		{
			return Board.get_random_type();
		}
	}
//------------------------------------------------------------
	public int make_fall_nodes_list()
		// controlla chi c'è da staccare !!!
		// ritorna il numero di nodi che cadono
	{
		GridNode p_head,p_tail;	// puntatori alla lista nodi
		int n1,m;                        // variabili d'appoggio
		
		// clear di grid_node.is_marked
		for(int i=0;i<board.NUM_X_NODES;i++)
		{
			// Clears the scratch marks and queue links left by the previous walk.
			for(int j=0;j<board.NUM_Y_NODES;j++)
			{
				board.grid_node[i][j].is_marked = false;
				board.grid_node[i][j].p_next = null;
			}
		}
		
		// crea una lista di nodi che chiude i nodi alla superfice
		n1 = 0;
		p_head = p_tail = null;
		m = 0;
		// Seeds the queue with every occupied cell in row 0, the ceiling, marking each one.
		for(int i=0;i<board.NUM_X_NODES;i++)
			if(!board.grid_node[i][m].empty())
			{
				if(n1 == 0)
				{
					n1 = 1;
					p_head = p_tail = board.grid_node[i][m];
				}
				else
				{
					p_tail.p_next = board.grid_node[i][m];
					p_tail = board.grid_node[i][m];
				}
				board.grid_node[i][m].is_marked = true;
			}
		// Breadth-first walk: new occupied, unmarked neighbours are appended at p_tail while the
		// loop runs, so they are visited too. If row 0 is empty, p_head is null, nothing is
		// marked, and every face falls.
		for(GridNode p=p_head;p != null;p = p.p_next)
			// controlla i punti attorno al nodo controllatto
		{
			// analizza punti attorno
			int n = board.calculate_aroundpoints(p.get_x(),p.get_y());
			for(int k=0;k<n;k++)
			{
				int x1 = board.aroundpoint[k].x;
				int y1 = board.aroundpoint[k].y;
				if(!board.grid_node[x1][y1].empty() && !board.grid_node[x1][y1].is_marked)
					// trovato un nodo
				{
					board.grid_node[x1][y1].is_marked = true;
					p_tail.p_next = board.grid_node[x1][y1];
					p_tail = board.grid_node[x1][y1];
				}
			}
		}
		return create_fall_nodes_list();
	}

	void make_vanish_chain()
	{
		// The tail chain is the one add_node just built around the shot; its cells are emptied and
		// its element removed, while vanish_chain keeps the nodes for drawing.
		vanish_chain = (Chain)chains_list.get_last_elem().get_obj();
		for(MyList.MyListElem pn=vanish_chain.get_first_elem();
			pn != null;pn = pn.get_next())
		{
			ChainNode chainNode = (ChainNode)pn.get_obj();
			int x,y;
			x = chainNode.get_x();
			y = chainNode.get_y();
			board.grid_node[x][y].set_empty();
			destroy_animate_face(x,y);
		}
		chains_list.delete_last_elem();
	}
//------------------------------------------------------------
	boolean move_animate_faces()
	{
		ChainNode chainNode;
		boolean status = false;
		// Advances the existing blinking faces first.
		for(int i=0;i<board.NUM_ANIMATE_FACES;i++)
		{
			if(board.animate_face[i].move_animate())
				 status = true;
		}
		int n_chains = chains_list.get_num();
		if(n_chains==0) return status;
		// A random chain, and then a random node inside it, is picked as the spot for a new
		// blinking face.
		int n_chain = Math.abs(board.random.nextInt())%n_chains;

		// preleva una chain dalla lista di chains
		MyList.MyListElem pc = chains_list.get_first_elem();
		for(int i=0;i<n_chain;i++)
			pc = pc.get_next();
		// preleva un nodo dalla chain
		int n_nodes_in_chain = ((MyList)pc.get_obj()).get_num();
		MyList.MyListElem pn = ((MyList)pc.get_obj()).get_first_elem();
		int n_node = Math.abs(board.random.nextInt())%n_nodes_in_chain;
		for(int i=0;i<n_node;i++)
			pn = pn.get_next();
		chainNode = (ChainNode)pn.get_obj();

		// controlla se si può inserire la faccia animata
		for(int k=0;k<board.NUM_ANIMATE_FACES;k++)
			// controlla se ci sono posto disponibili per una faccia animata
		{
			// Uses the first free slot, unless another live face already sits on that node; at
			// most one face starts per call.
			if(!board.animate_face[k].life)
			{
				// x,y del nodo gia esistente
				int x = chainNode.get_x();
				int y = chainNode.get_y();
				int type = chainNode.get_type();
				// controlla se altre faccia animate occupano lo stesso posto
				for(int m=0;m<board.NUM_ANIMATE_FACES;m++)
					if(k!= m && board.animate_face[m].life
						&& x == board.animate_face[m].x
						&& y == board.animate_face[m].y) return status;
				board.animate_face[k].init
					(x,y,type);
				status = true;
				return status;
			}
		}
		return status;
	}
//------------------------------------------------------------
	void move_fall_nodes()
	{
		// Each FlyingObject advances on its own timer.
		for(MyList.MyListElem pe=fall_nodes_list.get_first_elem();
			pe != null;pe = pe.get_next())
		{
			FlyingObject flyingObject = (FlyingObject)pe.get_obj();
			// fai cadere
			flyingObject.move();
		}
	}
	
//------------------------------------------------------------
}
