import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

/**
 * Cells hold FULL (0) or EMPTY (1). Java zero-fills new int arrays, so every cell starts as an
 * obstacle until the generator frees it.
 */
public class GridWorld {
  
  private static final int FULL = 0;
  private static final int EMPTY = 1;
  
  private int[][] world;
  
  private Coordinate currentPosition;
  private Coordinate startPosition;
  private Coordinate targetPosition;
  
  private Random random;
  
  //Constructor to create a gridworld given:
  // size: (size x size: world specifications)
  // 
  //   0
  // 0 |  X  |
  //   |X    |
  //   |  X  |
  //   |     |
  // n
  //
  //    n
  //  0 | X |
  //    |   |
  //    | X |
  //    |   |
  // n
  public GridWorld(int size, double density, long seed) {
    
    
    // The grid is always square, so isValid checks rows and columns against the same bound,
    // world.length.
    world = new int[size][];
    for (int i=0; i<size; ++i)
      world[i] = new int[size];
    
    //start position
    startPosition = new Coordinate(0, 0);
    
    //target position
    targetPosition = new Coordinate(size-1, size-1); 
       
    // This is a copy because moveToAdjacentCell changes row and col in place. Sharing the object
    // would move startPosition along with the agent.
    this.currentPosition = new Coordinate(startPosition);
    
    random = new Random(seed);
    
    // The walk carves a free path from start to target, so the target is always reachable before
    // any random cells are freed.
    int freedCells = doRandomWalk(currentPosition, targetPosition);
    
    // For example, 30 freed cells on a 10 x 10 grid give a density of 0.3.
    double currentDensity = ((double) freedCells) / (size*size);
    
    // The density argument must be at most 1.0. The ratio can never go past 1.0, so a larger value
    // keeps this loop going forever.
    while ( currentDensity < density) {
      
      int rndRow = random.nextInt(size);
      int rndCol = random.nextInt(size);
      
      // Only cells that were still FULL are counted, so freed cells never count twice.
      if (world[rndRow][rndCol] != EMPTY) {
        world[rndRow][rndCol] = EMPTY;
        ++freedCells;
        currentDensity = ((double) freedCells) / (size*size);
      }
    }
  }
   
  ///// API /////////////////////////////////////////////////////////////////
  
  
  /**
   * get row and col of current position of agent in gridworld
   */
  public Coordinate getCurrentCell() {
    // This is a copy so callers cannot move the agent through the mutable fields.
    return new Coordinate(currentPosition);
  }
  /**
   * get all unoccupied cells (row and col) "reachable" from current position
   * in one step
   */
  public Iterable<Coordinate> getAdjacentFreeCells() {
    
    ArrayList<Coordinate> result = new ArrayList<Coordinate>();
    
    for (int r=-1; r<=1; r+=2) {
      if (isValid(currentPosition.row + r) && world[currentPosition.row + r][currentPosition.col] == EMPTY)
        result.add(new Coordinate(currentPosition.row + r, currentPosition.col));
    }
    
    for (int c=-1; c<=1; c+=2) {
      if (isValid(currentPosition.col + c) && world[currentPosition.row][currentPosition.col + c] == EMPTY)
        result.add(new Coordinate(currentPosition.row, currentPosition.col + c));
    }
    
    return result;
  }
  /**
   * moves agent one step in input direction
   * @return true if successful, false if occupied by an obstacle
   */
  public boolean moveToAdjacentCell(final Direction dir) {
    
    int nextRow = currentPosition.row;
    int nextCol = currentPosition.col;
    
    switch (dir) {
      case NORTH: --nextRow; break;
      case SOUTH: ++nextRow; break;
      case EAST:  ++nextCol; break;
      case WEST:  --nextCol; break;
    }
    
    // If the move is blocked or leaves the grid, the position stays unchanged.
    if ( isValid(nextRow) && 
         isValid(nextCol) && 
         world[nextRow][nextCol] == EMPTY) {
      currentPosition.row = nextRow;
      currentPosition.col = nextCol;
      return true;
    }
    return false;
  }
  
  /**
   * check if current position of agent is at target
   */
  public boolean targetReached() {
    return (currentPosition.equals(targetPosition));
  }
  /**
   * compute shortest distance from the start position to target
   * @return shortest distance or -1 if target not reachable
  
   */
  public int getMinimumDistanceToTarget() {
    
    // On a grid of size one the start is the target.
    if (isTarget(startPosition))
      return 0;
    
    //Visisted hashmap which will count the distance;
    HashMap<Coordinate,Integer> visited = new HashMap<Coordinate, Integer>();
    
    //Will model the local frontier of the seach. Since we will deque items from the front of the stack
    //and enque at the back, using a FIFO queue for the frontier gives a BFS.
    Deque<Coordinate> frontier = new ArrayDeque<Coordinate>(world.length*world.length);
    // The search starts from startPosition, not from the agent's current position.
    frontier.addLast(startPosition);
    visited.put(startPosition, 0);
    
    while (frontier.size() > 0) {
       
      // Remove the first item from the queue.
      Coordinate u = frontier.removeFirst();
      int steps = visited.get(u);
      Iterable<Coordinate> adjacentCells = getAdjacentFreeCells(u);
      for (Coordinate v : adjacentCells ){
        //if v = target, then the search is done!
        if (isTarget(v)) {
          return steps+1;  //since the length of the path is how long it takes
        }                              //to get to the last node
        //If we've not visited this node yet, we mark its distance from the first.
        //doing it now as it should minimize the frontier (no
        //need to continue if we've found the target and it lowers the memory requirement)
        if(visited.get(v) == null) {
          visited.put(v, steps+1);
          frontier.addLast(v);
        }
      }
    }
    
    //if it's not possible to find the target, the frontier will hit 0
    return -1;
  }
  /**
   * Given input iterable (size > 1) of steps taken from the start position specifying the path
   * taken by a solver, returns true if ALL steps in path are valid.
   * @return true if all steps in input path are valid, false otherwise.
   */
  public boolean checkPath(Iterable<Coordinate> path) {
    
    Iterator<Coordinate> p = path.iterator();
    // With assertions disabled, an empty path makes next() throw NoSuchElementException.
    assert (p.hasNext());
    
    Coordinate current = p.next();
    
    // The first element must be the start cell itself. It is not a move.
    if (current.equals(startPosition)) {
      
      boolean targetReached = false;
      
      while (p.hasNext()) {
        
        Coordinate next = p.next();
        
        if ( isValid(next.row) && 
             isValid(next.col) && 
             areAdjacent(current, next) && 
             world[next.row][next.col] == EMPTY) {
          
          current = next;
          // The path may continue past the target. It passes if it reaches the target anywhere and
          // every step is legal.
          if (next.equals(targetPosition))
            targetReached = true;
          continue;
        }
        
        return false;
      }
      
      return targetReached;
    }
    
    return false;
  }
  
  /**
   * Given input iterable (size > 1) of steps taken from the start position specifying the path
   * taken by a solver, returns true if ALL steps in path are valid and NO cycles exist.
   * @return true if ALL steps in input path are valid and NO cycles exist, false otherwise.
   */
  public boolean checkPathAcyclic(Iterable<Coordinate> path) {
    
    HashSet<Coordinate> visited = new HashSet<Coordinate>();
    
    Iterator<Coordinate> p = path.iterator();
    assert (p.hasNext());
    
    Coordinate current = p.next();
    
    // Visited includes the start, so returning to it also counts as a cycle.
    visited.add(current);
    
    if (current.equals(startPosition)) {
      
      boolean targetReached = false;
      
      while (p.hasNext()) {
        
        Coordinate next = p.next();
        
        if ( isValid(next.row) && 
             isValid(next.col) && 
             areAdjacent(current, next) && 
             world[next.row][next.col] == EMPTY &&
             !visited.contains(next)) {
          
          visited.add(next);
          current = next;
          if (next.equals(targetPosition))
            targetReached = true;
          continue;
        }
        
        return false;
      }
      
      return targetReached;
    }
    
    return false;
  }
  
  /**
   * prints environment to System.out.  useful for debugging
   */
  public void print() {
    
    for (int i=0; i<world.length; ++i) {
      System.out.print("|");
      for (int j=0; j<world.length; ++j) {
        
        // The inner loop also uses world.length because the grid is square.
        if (world[i][j] != EMPTY)
          System.out.print("@");
        else
          System.out.print(" ");
      }
      System.out.println("|");
    }
  }
  
  public static void main(String[] args) {
    
    // With fewer than three arguments the program exits quietly with status 0.
    if (args.length < 3)
      System.exit(0);
    
    int size = Integer.parseInt(args[0]);
    double density = Double.parseDouble(args[1]);
    long seed = Long.parseLong(args[2]);
    
    GridWorld world = new GridWorld(size, density, seed);
    
    world.print();
    System.out.println("\nMinimum distance to target: "+world.getMinimumDistanceToTarget());
  }
  
  //// UTILITY METHODS BELOW //////////////////////////////////////////
  
  //return number of cells freed
  private int doRandomWalk (Coordinate start, Coordinate target) {
    
    int result = 0;  //the number of cells freed so far
  
    Coordinate current = new Coordinate(start);
    
    // The walk stops once it reaches the target, so the target cell is still FULL at this point.
    while(!current.equals(targetPosition))
    {
      // Cells the walk revisits are not counted again.
      if (world[current.row][current.col] != EMPTY) {
    
         world[current.row][current.col] = EMPTY;      
        
        ++result;
      }
      
      current = biasedRandomSelectCell(current);
    }
    
    //No obstacle at the target.
    world[current.row][current.col] = EMPTY;
    // This count is exact because the target was never freed inside the loop.
    ++result;
    
    return result;
  }
  
  //bias towards bottom right
  private Coordinate biasedRandomSelectCell(Coordinate cell) {
    
    boolean done = false;
    
    int nextRow = -1;
    int nextCol = -1;
    
    while (!done) {
      
      // The weights are 0.4 down, 0.4 right, 0.1 up and 0.1 left. A move that leaves the grid
      // falls through to the next valid branch. On the bottom row, for example, r < 0.4 moves
      // right, which gives right 0.8.
      double r = random.nextDouble();
      
      if (r < 0.4 && isValid(cell.row+1)) {
        nextRow = cell.row+1;
        nextCol = cell.col;
        done = true;
      }
      else if (r < 0.8 && isValid(cell.col+1)) {
        nextRow = cell.row;
        nextCol = cell.col+1;
        done = true;
      }
      else if (r < 0.9 && isValid(cell.row-1)) {
        nextRow = cell.row-1;
        nextCol = cell.col;
        done = true;
      }
      else if (isValid(cell.col-1)) {
        nextRow = cell.row;
        nextCol = cell.col-1;
        done = true;
      }
      
    }
    
    assert (isValid(nextRow) && isValid(nextCol));
    
    return new Coordinate(nextRow, nextCol);
  }
  
  private Coordinate uniformRandomSelectCell(Coordinate cell) {
    
    boolean done = false;
    
    int nextRow = -1;
    int nextCol = -1;
    
    while(!done) {
      
      int rowDrift = random.nextInt(3) - 1;
      
      if (rowDrift == 0) {
        int colDrift = random.nextInt(3) - 1;
        if (colDrift != 0) {
          nextCol = cell.col + colDrift;
          if (isValid(nextCol)) {
            nextRow = cell.row;
            done = true;
          }
        }
      }
      else {
        
        nextRow = cell.row + rowDrift;
        if (isValid(nextRow)) {
          nextCol = cell.col;
          done = true;
        }
      }
    }
    
    assert (isValid(nextRow) && isValid(nextCol));
    
    return new Coordinate(nextRow, nextCol);
  }
  
  private Iterable<Coordinate> getAdjacentFreeCells(Coordinate fromCell) {
    
    ArrayList<Coordinate> result = new ArrayList<Coordinate>();
    
    for (int r=-1; r<=1; r+=2) {
      if (isValid(fromCell.row + r) && world[fromCell.row + r][fromCell.col] == EMPTY)
        result.add(new Coordinate(fromCell.row + r, fromCell.col));
    }
    
    for (int c=-1; c<=1; c+=2) {
      if (isValid(fromCell.col + c) && world[fromCell.row][fromCell.col + c] == EMPTY)
        result.add(new Coordinate(fromCell.row, fromCell.col + c));
    }
    
    return result;
  }
  
  /**
   * Only the four orthogonal neighbours count. Diagonal cells and the same cell are not adjacent.
   */
  private boolean areAdjacent(Coordinate c1, Coordinate c2) {
    
    if (c1.row == c2.row) {
      if (c1.col == c2.col-1 ||
          c2.col == c1.col-1)
        return true;
    }
    else if (c1.col == c2.col) {
      if (c1.row == c2.row-1 ||
          c2.row == c1.row-1)
        return true;
    }
    
    return false;
  }
  
  private boolean isValid(int pos) {
    
    if (pos < 0 || pos >= world.length)
      return false;
    
    return true;
  }
  
  private boolean isTarget(Coordinate c) {
    return c.equals(this.targetPosition);
  }
  
  //// COORDINATE CLASS ////////////////////////////////////
  
  public class Coordinate {
    
    /**
     * The fields are public and mutable. Changing a Coordinate after it is used as a HashMap or
     * HashSet key makes it unfindable.
     */
    public int row;
    public int col;
    
    public Coordinate(int row, int col) {
      this.row = row;
      this.col = col;
    }
    
    public Coordinate(Coordinate other) {
      this.row = other.row;
      this.col = other.col;
    }
    
    @Override
    public boolean equals(Object other) {
      
      if (other == this)
        return true;
      
      if (!(other instanceof GridWorld.Coordinate)) {
        return false;
      }
      
      GridWorld.Coordinate o = (GridWorld.Coordinate) other;
      
      if (this.row == o.row && this.col == o.col)
        return true;
      
      return false;
    }
    
    @Override
    public int hashCode() {
      // Different cells can share a hash, such as (31,0) and (0,17), which both give 527. equals
      // still tells them apart.
      return row*17 + col*31;
    }
    
    @Override
    public String toString() {
      return "(" + row + "," + col + ")";
    }
  }
  
  public enum Direction {
    NORTH, SOUTH, EAST, WEST
  }
}
