/*
 * Exercises a seeded grid world through its public methods: the constructor takes a side length, a
 * density and a seed, and the tests check printing, generation, agent moves, BFS distance and path
 * validation. Console output is captured by swapping System.out, and paths are built as inner
 * Coordinate objects bound to their world. Several tests reuse two fixed worlds: the all-free 3x3
 * world with seed 7, and the 5x5 seed 1 world with density 0, where (1,0) is an obstacle.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;

public class GridWorldTest {

  // Runs the action and returns what it printed to System.out, a line an element.
  private static String[] printed(Runnable action) {
    PrintStream saved = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    // Autoflush makes each println reach the buffer before the stream is swapped back.
    System.setOut(new PrintStream(buffer, true));
    try {
      action.run();
    } finally {
      // Restoring in finally keeps later tests printing to the real console even when the action
      // throws.
      System.setOut(saved);
    }
    // Empty lines between output lines survive the split, but trailing empty strings are dropped.
    return buffer.toString().split("\\R");
  }

  // Builds a path of cells from row, col pairs.
  private static List<GridWorld.Coordinate> path(GridWorld world, int... cells) {
    List<GridWorld.Coordinate> result = new ArrayList<GridWorld.Coordinate>();
    // An odd number of values makes cells[i + 1] throw, so callers always pass whole pairs.
    for (int i = 0; i < cells.length; i += 2)
      result.add(world.new Coordinate(cells[i], cells[i + 1]));
    return result;
  }

  // Copies the cells into a list.
  private static List<GridWorld.Coordinate> toList(Iterable<GridWorld.Coordinate> cells) {
    List<GridWorld.Coordinate> result = new ArrayList<GridWorld.Coordinate>();
    cells.forEach(result::add);
    return result;
  }

  @Test
  public void mainPrintsTheGridAndTheMinimumDistance() {
    String[] lines = printed(() -> GridWorld.main(new String[] {"10", "0.3", "42"}));
    // The expected count is ten grid rows, one blank line and the distance line.
    assertEquals(12, lines.length);
    for (int i = 0; i < 10; ++i)
      assertTrue(lines[i], lines[i].matches("\\|[@ ]{10}\\|"));
    assertEquals("", lines[10]);
    int distance = new GridWorld(10, 0.3, 42).getMinimumDistanceToTarget();
    assertEquals("Minimum distance to target: " + distance, lines[11]);
  }

  @Test
  public void generatedWorldsFollowTheirSeedDensityAndKeepTheTargetReachable() {
    for (long seed = 0; seed < 20; ++seed) {
      GridWorld world = new GridWorld(12, 0.35, seed);
      String[] grid = printed(world::print);
      assertArrayEquals(grid, printed(new GridWorld(12, 0.35, seed)::print));
      // The border pipe shifts columns by one, so charAt(1) of row 0 is the start (0,0) and
      // charAt(12) of row 11 is the target (11,11).
      assertEquals(' ', grid[0].charAt(1));
      assertEquals(' ', grid[11].charAt(12));
      // Removing everything but spaces counts free cells, and 0.35 * 144 = 50.4 means at least 51
      // free.
      int free = String.join("", grid).replaceAll("[^ ]", "").length();
      assertTrue(free >= 0.35 * 144);
      // 22 is the Manhattan distance 11 + 11 from corner to corner, which no walk can undercut.
      assertTrue(world.getMinimumDistanceToTarget() >= 22);
    }
    assertFalse(Arrays.equals(printed(new GridWorld(12, 0.35, 1)::print),
                              printed(new GridWorld(12, 0.35, 2)::print)));
  }

  @Test
  public void agentMovesOneCellAndReachesTheTarget() {
    GridWorld world = new GridWorld(3, 1.0, 7);
    // Sets are compared because the order of neighbours is not fixed by the assertion.
    assertEquals(new HashSet<>(path(world, 1, 0, 0, 1)), new HashSet<>(toList(world.getAdjacentFreeCells())));
    GridWorld.Coordinate start = world.getCurrentCell();
    assertTrue(world.moveToAdjacentCell(GridWorld.Direction.SOUTH));
    assertTrue(world.moveToAdjacentCell(GridWorld.Direction.EAST));
    assertEquals(world.new Coordinate(1, 1), world.getCurrentCell());
    // A cell taken earlier stays where it was, so a solver can collect its path.
    assertEquals(world.new Coordinate(0, 0), start);
    assertEquals(new HashSet<>(path(world, 0, 1, 2, 1, 1, 0, 1, 2)), new HashSet<>(toList(world.getAdjacentFreeCells())));
    assertTrue(world.moveToAdjacentCell(GridWorld.Direction.NORTH));
    assertTrue(world.moveToAdjacentCell(GridWorld.Direction.WEST));
    assertEquals(world.new Coordinate(0, 0), world.getCurrentCell());
    // From (0,0), SOUTH, SOUTH, EAST ends on (2,1), one step short of (2,2).
    world.moveToAdjacentCell(GridWorld.Direction.SOUTH);
    world.moveToAdjacentCell(GridWorld.Direction.SOUTH);
    world.moveToAdjacentCell(GridWorld.Direction.EAST);
    assertFalse(world.targetReached());
    world.moveToAdjacentCell(GridWorld.Direction.EAST);
    assertTrue(world.targetReached());
  }

  @Test
  public void blockedMovesLeaveTheAgentInPlace() {
    // Seed 1 with density 0 leaves (1,0) an obstacle and (0,1) free.
    GridWorld world = new GridWorld(5, 0.0, 1);
    String[] grid = printed(world::print);
    assertEquals('@', grid[1].charAt(1));
    assertEquals(' ', grid[0].charAt(2));
    // With one free neighbour, a plain list comparison is enough.
    assertEquals(path(world, 0, 1), toList(world.getAdjacentFreeCells()));
    for (GridWorld.Direction dir : new GridWorld.Direction[] {
        GridWorld.Direction.SOUTH, GridWorld.Direction.NORTH, GridWorld.Direction.WEST}) {
      assertFalse(dir.name(), world.moveToAdjacentCell(dir));
      assertEquals(world.new Coordinate(0, 0), world.getCurrentCell());
    }
    GridWorld full = new GridWorld(2, 1.0, 1);
    full.moveToAdjacentCell(GridWorld.Direction.EAST);
    // From (0,1) in a 2x2 world, EAST would leave the grid, so the move fails.
    assertFalse(full.moveToAdjacentCell(GridWorld.Direction.EAST));
    full.moveToAdjacentCell(GridWorld.Direction.SOUTH);
    assertFalse(full.moveToAdjacentCell(GridWorld.Direction.SOUTH));
    assertEquals(full.new Coordinate(1, 1), full.getCurrentCell());
  }

  @Test
  public void minimumDistanceCountsFromTheStart() {
    GridWorld world = new GridWorld(6, 1.0, 3);
    assertEquals(10, world.getMinimumDistanceToTarget());
    world.moveToAdjacentCell(GridWorld.Direction.SOUTH);
    world.moveToAdjacentCell(GridWorld.Direction.EAST);
    // The distance stays 10 = 5 + 5 after moving, so it is measured from (0,0), not the current
    // cell.
    assertEquals(10, world.getMinimumDistanceToTarget());
    // The seed 1 world above has a detour the BFS must follow.
    assertEquals(10, new GridWorld(5, 0.0, 1).getMinimumDistanceToTarget());
    // In a 1x1 world the start is the target, giving zero.
    assertEquals(0, new GridWorld(1, 0.0, 1).getMinimumDistanceToTarget());
  }

  @Test
  public void checkPathAcceptsLegalWalksThatReachTheTarget() {
    GridWorld world = new GridWorld(3, 1.0, 7);
    // Returning to (0,0) is allowed here, so revisits alone do not fail checkPath.
    assertTrue(world.checkPath(path(world, 0, 0, 0, 1, 0, 0, 1, 0, 2, 0, 2, 1, 2, 2, 1, 2)));
    assertFalse("not from the start", world.checkPath(path(world, 0, 1, 1, 1, 2, 1, 2, 2)));
    assertFalse("jump", world.checkPath(path(world, 0, 0, 0, 2, 1, 2, 2, 2)));
    assertFalse("diagonal", world.checkPath(path(world, 0, 0, 1, 1, 2, 1, 2, 2)));
    // Repeating a cell counts as an illegal step.
    assertFalse("stands still", world.checkPath(path(world, 0, 0, 0, 0, 0, 1, 1, 1, 2, 1, 2, 2)));
    assertFalse("off the grid", world.checkPath(path(world, 0, 0, -1, 0, 0, 0, 1, 0, 2, 0, 2, 1, 2, 2)));
    assertFalse("never reaches the target", world.checkPath(path(world, 0, 0, 1, 0, 2, 0, 2, 1)));
    GridWorld blocked = new GridWorld(5, 0.0, 1);
    // This is the ten-step detour that matches the BFS distance above.
    assertTrue(blocked.checkPath(path(blocked, 0, 0, 0, 1, 0, 2, 1, 2, 2, 2, 2, 1, 3, 1, 4, 1, 4, 2, 4, 3, 4, 4)));
    assertFalse("obstacle", blocked.checkPath(path(blocked, 0, 0, 1, 0, 2, 0, 3, 0, 4, 0, 4, 1, 4, 2, 4, 3, 4, 4)));
  }

  @Test
  public void checkPathAcyclicRejectsRevisits() {
    GridWorld world = new GridWorld(3, 1.0, 7);
    assertTrue(world.checkPathAcyclic(path(world, 0, 0, 0, 1, 1, 1, 1, 0, 2, 0, 2, 1, 2, 2)));
    List<GridWorld.Coordinate> revisit = path(world, 0, 0, 0, 1, 1, 1, 0, 1, 0, 2, 1, 2, 2, 2);
    List<GridWorld.Coordinate> backToStart = path(world, 0, 0, 0, 1, 0, 0, 1, 0, 2, 0, 2, 1, 2, 2);
    // Both walks pass checkPath first, so the failures below come only from revisiting a cell.
    assertTrue(world.checkPath(revisit) && world.checkPath(backToStart));
    assertFalse(world.checkPathAcyclic(revisit));
    assertFalse(world.checkPathAcyclic(backToStart));
    assertFalse("jump", world.checkPathAcyclic(path(world, 0, 0, 0, 2, 1, 2, 2, 2)));
    assertFalse("not from the start", world.checkPathAcyclic(path(world, 0, 1, 1, 1, 2, 1, 2, 2)));
    GridWorld blocked = new GridWorld(5, 0.0, 1);
    assertFalse("obstacle", blocked.checkPathAcyclic(path(blocked, 0, 0, 1, 0, 2, 0, 3, 0, 4, 0, 4, 1, 4, 2, 4, 3, 4, 4)));
  }
}
