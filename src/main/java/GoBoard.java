/*
 * Draws one Go position as a Swing panel and turns navigation keys into calls on a shared
 * controller. paintComponent looks up the GameState for currentGameId in Solver.gameStates and
 * paints it in layers. The layers are a generated wood texture, territory markers, and one cell
 * image per point: a grid tile over neighbour shadows, or a shaded stone. Coordinate labels, hint
 * and preview lines, markup, the last move number, a play-count heat map and selection outlines
 * follow. createWoodTexture, createBoardTiles and createStoneImages build the images lazily at the
 * current stoneSize and cache them in static fields here and in Solver, so a new stoneSize or
 * colour shows only after clearImageCaches. Points travel as board codes that GoBoardLogic turns
 * into row-major linear indexes from the bottom-left, and the helpers map these to cells and pixel
 * centres, with one margin cell on every side for labels.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Swing panel that draws the game stored in Solver.gameStates under currentGameId and handles
 * navigation keys. Images are cached in static fields and in Solver and are shared by every
 * instance, all built for a single stoneSize.
 */
public class GoBoard
    extends JPanel implements KeyListener {
  /**
   * These one-cell grid images are overwritten each time createBoardTiles builds a new size.
   * tileImages entries for sizes built earlier keep pointing at the images from their own build.
   */
  public static Image westEdge = null;
  public static Image eastEdge = null;
  public static Image northEdge = null;
  public static Image southEdge = null;
  public static Image northWestCorner = null;
  public static Image northEastCorner = null;
  public static Image southWestCorner = null;
  public static Image southEastCorner = null;
  public static Image starPointTile = null;
  public static Image plainTile = null;
  /**
   * The pixel array behind this image is never written, so every pixel has alpha 0 and the image
   * is fully transparent; createBoardTiles does not place it in tileImages.
   */
  public static Image shadowTile = null;
  public static int pressedPoint = 0;

  /**
   * Every navigation key in keyPressed goes through this static controller, whichever panel has
   * focus, so it must be assigned before the first key press is handled.
   */
  public static BoardRenderer gameController;
  /**
   * Indexed [boardSize][column][row], with row 0 the bottom edge and column 0 the left edge. For
   * each size built, only entries below that size on the last two axes are filled.
   */
  public static Image[][][] tileImages = new Image[20][20][20];

  /**
   * Returning true lets the panel take keyboard focus; Swing delivers key events only to the
   * focused component, so keyPressed depends on this.
   */
  public boolean isFocusable() {
    return true;
  }

  /**
   * Pixel end points of the hint line. Both ends at -12345 put a zero-length line far outside the
   * panel, so nothing shows. mouseMoved sets them, and paintComponent puts them back when
   * pairGoalMode and connectMode are both 0.
   */
  public double hintStartX = -12345;
  public double hintStartY = -12345;
  public double hintEndX = -12345;
  public double hintEndY = -12345;

  /**
   * Parallel one-element arrays of board codes. paintComponent draws one yellow line per index,
   * from previewFromX/previewFromY to previewToX/previewToY, each value converted through
   * indexToPixelX or indexToPixelY.
   */
  public int[] previewFromX = new int[1];
  public int[] previewFromY = new int[1];
  public int[] previewToX = new int[1];
  public int[] previewToY = new int[1];

  /**
   * Key into Solver.gameStates, cast to short; it stays -12345 until assigned.
   */
  public int currentGameId = -12345;

  /**
   * Synchronized on this panel. Action keys are dispatched by key code and other keys by key
   * character, and the event is marked consumed at the end whichever branch ran.
   */
  public synchronized void keyPressed(KeyEvent ke) {
    if (ke.isActionKey()) {
      switch (ke.getKeyCode()) {
        case KeyEvent.VK_BACK_SPACE: {
          gameController.deleteCurrentMove();
          break;
        }
        case KeyEvent.VK_LEFT: {
          gameController.navigateRelative( -1);
          break;
        }
        case KeyEvent.VK_RIGHT: {
          gameController.navigateRelative(1);
          break;
        }
        case KeyEvent.VK_UP: {
          gameController.goBackOneMove();
          break;
        }
        case KeyEvent.VK_DOWN: {
          gameController.playFirstChild();
          break;
        }
        case KeyEvent.VK_HOME: {
          // Steps back once per move already played. With ply 0 the loop body never runs and the
          // position stays where it is.
          int moveIndex = BoardRenderer.currentGameState().ply;
          for (int i = 0; i < moveIndex; i++) {
            gameController.goBackOneMove();
          }
          break;
        }
        case KeyEvent.VK_END: {
          GameState game = BoardRenderer.currentGameState();
          // countMovesToEnd supplies the number of first-child steps from the current node; END
          // replays them one at a time through playFirstChild.
          int steps = BoardRenderer.countMovesToEnd(game.nodes, game);
          for (int i = 0; i < steps; i++) {
            gameController.playFirstChild();
          }
          break;
        }
        case KeyEvent.VK_PAGE_DOWN: {
          // Ten single steps per key; this method does not check whether a start or end of the
          // line comes first.
          for (int i = 0; i < 10; i++) {
            gameController.playFirstChild();
          }
          break;
        }
        case KeyEvent.VK_PAGE_UP: {
          for (int i = 0; i < 10; i++) {
            gameController.goBackOneMove();
          }
          break;
        }
      }
    }
    else {
      switch (ke.getKeyChar()) {
        case ' ': {
          break;
        }
        case '\b': {
          gameController.deleteCurrentMove();
          break;
        }
      }
    }
    ke.consume();
  }

  public void keyReleased(KeyEvent ke) {
  }

  public void keyTyped(KeyEvent ke) {
  }

  /**
   * Converts a mouse position to a board code for the selected game, not for this panel's
   * currentGameId. Example: stoneSize 30, boardSize 19, boardOffset 1 and a click at (95, 70)
   * give col 3, adjustedRow 2, row 19 - 2 - 1 + 1 = 17, and linear index 3 - 1 + 17 * 19 = 325.
   */
  public static int tileIndexAt(MouseEvent e) {
    short selectedID = (short) BoardRenderer.getSelectedBoardId();
    GameState game = (GameState) Solver.gameStates.get(new Short(
        selectedID));
    // Truncating division turns the mouse pixel into a cell on each axis. Example: x 95 with
    // stoneSize 30 gives cell 3. Cell 0 on each axis is the label margin that paintComponent
    // draws.
    int col = (int) (e.getPoint().getX() / Solver.stoneSize);
    int adjustedRow = (int) (e.getPoint().getY() /
                             Solver.stoneSize);
    // Flips the screen row, counted downward, into a board row counted from the bottom before
    // boardOffset is applied.
    int row = (game.boardSize - adjustedRow) -
        Solver.boardOffset + 1;
    return GoBoardLogic.toBoardCode(col -
                                    Solver.boardOffset
                                    + row * game.boardSize,
                                  game);
  }

  /**
   * Gives the pixel centre of a point. Example: linear index 325 on a 19 board with stoneSize 30
   * gives 325 % 19 = 2, column 3, and x = 90 + 15 = 105.
   */
  public static int indexToPixelX(int index, GameState game) {
    index = GoBoardLogic.fromBoardCode(index, game);
    int col = (index % game.boardSize) + 1;
    return col * Solver.stoneSize + Solver.stoneSize / 2;
  }

  /**
   * Works like indexToPixelX but flips the row so that linear row 0 lands at the bottom. Example:
   * 325 on a 19 board gives 325 / 19 = 17, then 19 - 17 = 2, and with stoneSize 30 y = 60 + 15 =
   * 75.
   */
  public static int indexToPixelY(int index, GameState game) {
    index = GoBoardLogic.fromBoardCode(index, game);
    int row = index / game.boardSize;
    row = game.boardSize - row;
    return row * Solver.stoneSize + Solver.stoneSize / 2;
  }

  /**
   * Builds one-cell grid-line tiles and fills tileImages[boardSize]. Returns early once
   * tileImages[boardSize][0][0] exists, so each size is built once per cache reset; boardSize must
   * be below 20. The shared edge and corner images are rebuilt for each new size, all at the
   * current stoneSize.
   */
  public static void createBoardTiles(int boardSize) {
    if (tileImages[boardSize][0][0] != null) {
      return;
    }
    Solver.printErrLine("XXXXXXXXXXXXXXXXXXXX");
    // Each tile is one cell square. The int arrays start at zero, which is transparent black, so
    // only pixels set to 0xFF000000 below appear, as opaque black lines.
    int numTiles = 1;
    int mainTileSize = numTiles * Solver.stoneSize;
    int[] mainWest = new int[mainTileSize * mainTileSize];
    int[] mainEast = new int[mainTileSize * mainTileSize];
    int[] mainNorth = new int[mainTileSize * mainTileSize];
    int[] mainSouth = new int[mainTileSize * mainTileSize];
    int[] mainNW = new int[mainTileSize * mainTileSize];
    int[] mainNE = new int[mainTileSize * mainTileSize];
    int[] mainSW = new int[mainTileSize * mainTileSize];
    int[] mainSE = new int[mainTileSize * mainTileSize];
    int[] mainStar = new int[mainTileSize * mainTileSize];
    int[] mainPlain = new int[mainTileSize * mainTileSize];
    int[] mainShadow = new int[mainTileSize * mainTileSize];
    for (int x = 0; x < mainTileSize; x++) {
      for (int y = 0; y < mainTileSize; y++) {
        // The pixel row and column that carry the grid lines. Example: stoneSize 30 gives (30 - 1)
        // / 2 = 14, so the lines run one pixel above and left of the exact centre 14.5.
        int middle = (mainTileSize - 1) / 2;
        // With scan width mainTileSize, x is the pixel row and y the pixel column, so x == middle
        // draws a horizontal line and y == middle a vertical one.
        int index = mainTileSize * x + y;
        // handle edges
        if (x == middle) {
          mainNorth[index] = 0xFF000000;
          mainSouth[index] = 0xFF000000;
          mainPlain[index] = 0xFF000000;
          mainStar[index] = 0xFF000000;
        }
        if (y == middle) {
          mainWest[index] = 0xFF000000;
          mainEast[index] = 0xFF000000;
          mainPlain[index] = 0xFF000000;
          mainStar[index] = 0xFF000000;
        }
        // The four one-sided rules below add half a line from the middle toward one side. Together
        // with the full lines above they give T shapes for edges and L shapes for corners.
        // Example: NW gets the right half of the horizontal line and the lower half of the
        // vertical one.
        if (x == middle && y >= middle) {
          mainNW[index] = 0xFF000000;
          mainSW[index] = 0xFF000000;
          mainWest[index] = 0xFF000000;
        }
        if (x == middle && y <= middle) {
          mainNE[index] = 0xFF000000;
          mainSE[index] = 0xFF000000;
          mainEast[index] = 0xFF000000;
        }
        if (y == middle && x >= middle) {
          mainNW[index] = 0xFF000000;
          mainNE[index] = 0xFF000000;
          mainNorth[index] = 0xFF000000;
        }
        if (y == middle && x <= middle) {
          mainSW[index] = 0xFF000000;
          mainSE[index] = 0xFF000000;
          mainSouth[index] = 0xFF000000;
        }
        // star point dot
        if (Solver.stoneSize <= 25) {
          // A squared radius of 4 blackens 13 pixels around the middle, and 5 blackens 21, giving
          // a slightly larger dot on bigger stones.
          if ( (x - middle) * (x - middle) +
              (y - middle) * (y - middle) <= 4) {
            mainStar[index] = 0xFF000000;
          }
        }
        else {
          if ( (x - middle) * (x - middle) +
              (y - middle) * (y - middle) <= 5) {
            mainStar[index] = 0xFF000000;
          }
        }
      }
    }
    // All eleven images use the default ARGB model, so each 0xFF000000 pixel is opaque black and
    // every untouched pixel stays transparent.
    westEdge = Toolkit.getDefaultToolkit().createImage(new
        MemoryImageSource(mainTileSize, mainTileSize,
                          ColorModel.getRGBdefault(),
                          mainWest, 0, mainTileSize));
    eastEdge = Toolkit.getDefaultToolkit().createImage(new
        MemoryImageSource(mainTileSize, mainTileSize,
                          ColorModel.getRGBdefault(),
                          mainEast, 0, mainTileSize));
    northEdge = Toolkit.getDefaultToolkit().createImage(new
        MemoryImageSource(mainTileSize, mainTileSize,
                          ColorModel.getRGBdefault(),
                          mainNorth, 0, mainTileSize));
    southEdge = Toolkit.getDefaultToolkit().createImage(new
        MemoryImageSource(mainTileSize, mainTileSize,
                          ColorModel.getRGBdefault(),
                          mainSouth, 0, mainTileSize));
    northWestCorner = Toolkit.getDefaultToolkit().createImage(new
        MemoryImageSource(mainTileSize, mainTileSize,
                          ColorModel.getRGBdefault(),
                          mainNW, 0, mainTileSize));
    northEastCorner = Toolkit.getDefaultToolkit().createImage(new
        MemoryImageSource(mainTileSize, mainTileSize,
                          ColorModel.getRGBdefault(),
                          mainNE, 0, mainTileSize));
    southWestCorner = Toolkit.getDefaultToolkit().createImage(new
        MemoryImageSource(mainTileSize, mainTileSize,
                          ColorModel.getRGBdefault(),
                          mainSW, 0, mainTileSize));
    southEastCorner = Toolkit.getDefaultToolkit().createImage(new
        MemoryImageSource(mainTileSize, mainTileSize,
                          ColorModel.getRGBdefault(),
                          mainSE, 0, mainTileSize));
    starPointTile = Toolkit.getDefaultToolkit().createImage(new
        MemoryImageSource(mainTileSize, mainTileSize,
                          ColorModel.getRGBdefault(),
                          mainStar, 0, mainTileSize));
    plainTile = Toolkit.getDefaultToolkit().createImage(new
        MemoryImageSource(mainTileSize, mainTileSize,
                          ColorModel.getRGBdefault(),
                          mainPlain, 0, mainTileSize));
    shadowTile = Toolkit.getDefaultToolkit().createImage(new
        MemoryImageSource(mainTileSize, mainTileSize,
                          ColorModel.getRGBdefault(),
                          mainShadow, 0, mainTileSize));
    int m = boardSize;
    for (int x = 0; x < m; x++) {
      for (int y = 0; y < m; y++) {
        // The chain tests corners before edges and the bottom row (y 0) before the top row. Each
        // cell therefore gets exactly one image, and a corner never gets an edge tile.
        if ( (y == 0) && (x == 0)) {
          tileImages[boardSize][x][y] = southWestCorner;
        }
        else if ( (y == 0) && (x == m - 1)) {
          tileImages[boardSize][x][y] = southEastCorner;
        }
        else if (y == 0) {
          tileImages[boardSize][x][y] = southEdge;
        }
        else if ( (x == 0) && (y == m - 1)) {
          tileImages[boardSize][x][y] = northWestCorner;
        }
        else if ( (x == m - 1) && (y == m - 1)) {
          tileImages[boardSize][x][y] = northEastCorner;
        }
        else if (y == m - 1) {
          tileImages[boardSize][x][y] = northEdge;
        }
        else if (x == 0) {
          tileImages[boardSize][x][y] = westEdge;
        }
        else if (x == m - 1) {
          tileImages[boardSize][x][y] = eastEdge;
        }
        else if (
     (m == 19) &&
     (( (y == 3) || (y == 9) || (y == 15)) &&
      ( (x == 3) || (x == 9) || (x == 15)))
     ||
    (m == 18) &&
    (( (y == 3) || (y == 14)) &&
     ( (x == 3) || (x == 14)))
    ||
    (m == 17) &&
    (( (y == 3) || (y == 8) || (y == 13)) &&
     ( (x == 3) || (x == 8) || (x == 13)))
    ||
    (m == 16) &&
    (( (y == 3) || (y == 12)) &&
     ( (x == 3) || (x == 12)))
    ||
    (m == 15) &&
    (( (y == 3) || (y == 7) || (y == 11)) &&
     ( (x == 3) || (x == 7) || (x == 11)))
    ||
    (m == 14) &&
    (( (y == 3) || (y == 10)) &&
     ( (x == 3) || (x == 10)))
    ||
    (m == 13) &&
    (( (y == 3) || (y == 6) || (y == 9)) &&
     ( (x == 3) || (x == 6) || (x == 9)))
    ||
    (m == 12) &&
    (( (y == 3) || (y == 8)) &&
     ( (x == 3) || (x == 8)))
    ||
     (m == 11) &&
     (( (y == 2) || (y == 5) || (y == 8)) &&
      ( (x == 2) || (x == 5) || (x == 8)))
     ||
     (m == 10) &&
     (( (y == 2) || (y == 7)) &&
      ( (x == 2) || (x == 7)))
     ||
     (m == 9) &&
     (( (y == 2) || (y == 6)) &&
      ( (x == 2) || (x == 6)))
     ||
     (m == 8) &&
     (( (y == 2) || (y == 5)) &&
      ( (x == 2) || (x == 5)))
     ||
     (m == 7) &&
     (( (y == 2) || (y == 4)) &&
      ( (x == 2) || (x == 4)))
            ) {

          tileImages[boardSize][x][y] = starPointTile;
        }
        else {
          // Interior points without a star get the plain crossing, a full horizontal and a full
          // vertical line.
          tileImages[boardSize][x][y] = plainTile;
        }
      }
    }
  }

  /**
   * 21 cells leave one label cell on each side of a board up to 19 cells wide. Minimum and maximum
   * return the same size, so layouts that honour them keep the panel fixed.
   */
  public Dimension getPreferredSize() {
    return new Dimension(21 * Solver.stoneSize,
                         21 * Solver.stoneSize);
  }

  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  /**
   * Returns the indexToPixelY row plus one; the - 1 + 1 cancel. For 325 on a 19 board this gives
   * 3. Callers use (row - 1 + 0.5) * stoneSize as the centre, which is 75 for stoneSize 30.
   */
  public int indexToRow(int index, GameState game) {
    index = GoBoardLogic.fromBoardCode(index, game);
    int row = index / game.boardSize;
    row = game.boardSize - row - 1 + 1;
    return row + 1;
  }

  /**
   * Matches indexToPixelX; callers centre marks at (column + 0.5) * stoneSize.
   */
  public int indexToColumn(int index, GameState game) {
    index = GoBoardLogic.fromBoardCode(index, game);
    return (index % game.boardSize) + 1;
  }

  /**
   * Paints in a fixed order, and later layers cover earlier ones. Background, wood, territory,
   * cells, labels, hint and preview lines, markup, last move number, heat map, selection. Any
   * Throwable is caught at the end, so layers painted before a failure stay on screen.
   */
  public void paintComponent(Graphics g) {
    try {
      int i;
      int j;

      Graphics2D g2d = (Graphics2D) g;

      // Antialiasing stays off for the grid, squares and images. The markup branch switches it on
      // only around the circles, squares and triangles and then off again.
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_OFF);
      g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                           RenderingHints.VALUE_RENDER_QUALITY);

      // Clears the whole clip with the panel background, white from the constructor, so the label
      // margins start blank on every paint.
      g2d.setColor(this.getBackground());
      g2d.fill(g.getClip());

      GameState game =
          (GameState) Solver.gameStates.get(new Short( (short)
          currentGameId));

      GameState current = game;

      // With neither mode active no hint line is wanted, so the fields go back to the sentinel.
      // Otherwise the last values from mouseMoved are kept.
      if ( (game.pairGoalMode == 0) &&
          (game.connectMode == 0)) {
        hintStartX = -12345;
        hintStartY = -12345;
        hintEndX = -12345;
        hintEndY = -12345;
      }

      // Wood textures are cached per board size, boardSize * stoneSize pixels square. The texture
      // is drawn one cell in from the top-left, past the label margin, so it covers exactly the
      // playing cells.
      if (Solver.woodTextures[game.boardSize] == null) {
        Solver.woodTextures[game.boardSize] =
            createWoodTexture(
               game.boardSize * Solver.stoneSize
                );
      }
      g2d.drawImage(Solver.woodTextures[game.boardSize],
                    Solver.stoneSize,
                    Solver.stoneSize, this);

      // Both builders must run before the cell loop, which reads tileImages and the Solver stone
      // images; each returns at once when its cache entry already exists.
      createBoardTiles(game.boardSize);
      createStoneImages(Solver.stoneSize);

      StoneList blackTerritory = game.blackTerritory;

      // StoneList is read with indexes 1 through size(). Markers go only on empty points, and the
      // cell loop later draws grid tiles over them, so the grid lines cross each square.
      for (i = 1; i < blackTerritory.size() + 1; i++) {
        int index1 = blackTerritory.get(i);
        int state = stateAt(index1, game);
        if (state != 0) {
          continue;
        }
        int row = indexToRow(index1, game);
        int column = indexToColumn(index1, game);

        float dx = 0.0f;
        float dy = 0.0f;

        int region = Solver.stoneSize / 3;

        // keep the marker an odd number of pixels wide so it centres on the grid point
        if (region % 2 == 0) {
          region -= 1;
        }
        int shift = region / 2;

        // Dividing by 256 maps channel values 0 to 255 into 0 to about 0.996, inside the 0 to 1
        // range the float Color constructor accepts.
        g2d.setPaint(new Color(Solver.blackTerritoryRed / 256f,
                               Solver.blackTerritoryGreen / 256f,
                               Solver.blackTerritoryBlue / 256f, 1f));

        // Example with stoneSize 30 and column 3: region 10 becomes 9 and shift 4, so the square
        // spans 100.5 to 109.5 around the centre at 105.
        g2d.fill(new Rectangle2D.Double((column + 0.5f) * Solver.stoneSize -
                                        shift + dx - 0.50f, (row - 1 + 0.5f) *
                                        Solver.stoneSize - shift +
                                        dy - 0.50f, region, region));
      }

      StoneList whiteTerritory = game.whiteTerritory;

      // Same marker as black territory, same size and centring, with the white territory colour.
      for (i = 1; i < whiteTerritory.size() + 1; i++) {
        int index1 = whiteTerritory.get(i);
        int state = stateAt(index1, game);
        if (state != 0) {
          continue;
        }
        int row = indexToRow(index1, game);
        int column = indexToColumn(index1, game);

        float dx = 0.0f;
        float dy = 0.0f;

        int region = Solver.stoneSize / 3;

        if (region % 2 == 0) {
          region -= 1;
        }
        int shift = region / 2;

        g2d.setPaint(new Color(Solver.whiteTerritoryRed / 256f,
                               Solver.whiteTerritoryGreen / 256f,
                               Solver.whiteTerritoryBlue / 256f, 1f));

        g2d.fill(new Rectangle2D.Double((column + 0.5f) * Solver.stoneSize -
                                        shift + dx - 0.50f, (row - 1 + 0.5f) *
                                        Solver.stoneSize - shift +
                                        dy - 0.50f, region, region));
      }

      StoneList neutralTerritory = game.neutralTerritory;

      // Same marker again, with the neutral territory colour.
      for (i = 1; i < neutralTerritory.size() + 1; i++) {
        int index1 = neutralTerritory.get(i);
        int state = stateAt(index1, game);
        if (state != 0) {
          continue;
        }
        int row = indexToRow(index1, game);
        int column = indexToColumn(index1, game);

        float dx = 0.0f;
        float dy = 0.0f;

        int region = Solver.stoneSize / 3;

        if (region % 2 == 0) {
          region -= 1;
        }
        int shift = region / 2;

        g2d.setPaint(new Color(Solver.neutralTerritoryRed / 256f,
                               Solver.neutralTerritoryGreen / 256f,
                               Solver.neutralTerritoryBlue / 256f, 1f));

        g2d.fill(new Rectangle2D.Double((column + 0.5f) * Solver.stoneSize -
                                        shift + dx - 0.50f, (row - 1 + 0.5f) *
                                        Solver.stoneSize - shift +
                                        dy - 0.50f, region, region));
      }

      int lastMove = 0;
      // moveKeys may hold a signed value, and the absolute value is the board code of the last
      // move. When ply is the -12345 sentinel, lastMove stays 0, which later counts as no move on
      // the board.
      if (game.ply != -12345) {
        lastMove = Math.abs(game.moveKeys[game.ply]);
      }
      boolean lastMoveLabeled = false;
      // Font sizes scale with stoneSize, 12 points at 31 pixels. Example: stoneSize 30 gives (int)
      // 11.6 = 11.
      Font font = new Font("Helvetica", Font.BOLD,
                           (int) (Solver.stoneSize / 31f * 12));
      FontRenderContext frc = g2d.getFontRenderContext();
      TextLayout layout = new TextLayout(" ", font, frc);

      // Board rows are drawn from the top, where row boardSize lands at y = stoneSize. Example on
      // a 19 board with stoneSize 30: row 19 at y 30, row 1 at y 570. Each cell image is exactly
      // one cell, so the drawing order of cells does not matter.
      for (int row = game.boardSize; row >= 1; row--) {
        for (int column = 1; column < game.boardSize +
             1; column++) {
          int col = column - 1;
          int adjustedRow = row - 1;
          int x = column * Solver.stoneSize;
          int y = (game.boardSize - row + 1) *
              Solver.stoneSize;

          // Row-major linear index from the bottom-left, converted to a board code so stateAt and
          // the neighbour offsets work in board-code space.
          int index = GoBoardLogic.toBoardCode(adjustedRow *
            game.boardSize + col, game);
          int state = stateAt(index, game);

          // neighbours on the 20-wide internal board
          int indexNW = index + 20 -
              1;
          int indexN = index + 20;
          int indexS = index - 20;
          int indexW = index -
              1;
          int indexE = index + 1;

          int stateNW = stateAt(indexNW, current);
          int stateN = stateAt(indexN, current);
          int stateS = stateAt(indexS, current);
          int stateW = stateAt(indexW, current);
          int stateE = stateAt(indexE, current);

          // Light falls from the top-left, so only the north, west and north-west neighbours cast
          // shadows into this cell. Each flag is 1 when that neighbour holds a stone of either
          // colour.
          int w = 0;
          int n = 0;
          int nw = 0;

          if (stateW == 1 || stateW == -1) {
            w = 1;
          }
          if (stateN == 1 || stateN == -1) {
            n = 1;
          }
          // The nw flag is only set when diff exceeds 0.295, that is when shadowSize is above about
          // 84.3. createStoneImages builds the third-index-1 images under exactly the same test,
          // so the two checks must change together or this lookup lands on an entry that was never
          // built.
          float diff = (Solver.shadowSize / 100f) * 0.35f;

          if (diff > .295f) {
            if (stateNW == 1 || stateNW == -1) {
              nw = 1;
            }
          }

          // On an empty point the neighbour shadows go down first and the grid tile on top, so
          // lines stay visible over shadows. A stone cell draws only the stone image, which
          // already carries the shadows for that cell.
          if (state == 0) {
            g2d.drawImage(Solver.shadowImages[n][w][nw],
                          x, y, this);
            g2d.drawImage(tileImages[game.boardSize][col][adjustedRow],
                          x, y, this);
          }
          else if (state == 1) {
            g2d.drawImage(Solver.blackStoneImages[n][w][nw],
                          x, y, this);
          }
          else if (state == -1) {
            g2d.drawImage(Solver.whiteStoneImages[n][w][nw],
                          x, y, this);
          }
        }
      }

      g2d.setColor(Color.black);
      // Column letters run A to T and skip I, so i 9 is J. Each block of ifs sets labelStr only
      // for its own range of i.
      for (i = 1; i < game.boardSize + 1; i++) {
        String labelStr = "";
        if (i == 1) {
          labelStr = "A";
        }
        else if (i == 2) {
          labelStr = "B";
        }
        else if (i == 3) {
          labelStr = "C";
        }
        else if (i == 4) {
          labelStr = "D";
        }

        if (i == 5) {
          labelStr = "E";
        }
        else if (i == 6) {
          labelStr = "F";
        }
        else if (i == 7) {
          labelStr = "G";
        }
        else if (i == 8) {
          labelStr = "H";
        }

        if (i == 9) {
          labelStr = "J";
        }
        else if (i == 10) {
          labelStr = "K";
        }
        else if (i == 11) {
          labelStr = "L";
        }
        else if (i == 12) {
          labelStr = "M";
        }

        if (i == 13) {
          labelStr = "N";
        }
        else if (i == 14) {
          labelStr = "O";
        }
        else if (i == 15) {
          labelStr = "P";
        }
        else if (i == 16) {
          labelStr = "Q";
        }

        if (i == 17) {
          labelStr = "R";
        }
        else if (i == 18) {
          labelStr = "S";
        }
        else if (i == 19) {
          labelStr = "T";
        }

        // Coordinate labels use a plain font of 10 points at 31 pixels, smaller than the bold move
        // number.
        font = new Font("Helvetica", Font.PLAIN,
                        (int) (10f * Solver.stoneSize /
                               31f));
        layout = new TextLayout(labelStr, font, frc);
        // Letters sit centred in margin row 0 above the board and in row boardSize + 1 below it.
        // Example on a 19 board with stoneSize 30: the lower baseline starts from 630, centring
        // the letter near 615.
        layout.draw(g2d, (float) (i * Solver.stoneSize +
                                  textCenterX(layout)), (float) (1 *
            Solver.stoneSize + textOffsetY(layout)));
        layout.draw(g2d, (float) (i * Solver.stoneSize +
                                  textCenterX(layout)),
                    (float) ( (2 + game.boardSize) *
                             Solver.stoneSize + textOffsetY(
            layout)));

        // Row numbers count down from boardSize in screen row 1, matching the cell loop, which
        // draws board row boardSize at the top.
        labelStr = String.valueOf(game.boardSize -
                                  i + 1);

        layout = new TextLayout(labelStr, font, frc);
        // Numbers go into margin column 0 and column boardSize + 1, vertically centred in screen
        // row i, the band from i * stoneSize to (i + 1) * stoneSize.
        layout.draw(g2d, (float) (0 + textCenterX(layout)),
                    (float) ( (i + 1) * Solver.stoneSize +
                             textOffsetY(layout)));
        layout.draw(g2d, (float) ( (1 + game.boardSize) *
                                  Solver.stoneSize +
                                  textCenterX(layout)),
                    (float) ( (i + 1) * Solver.stoneSize +
                             textOffsetY(layout)));
      }

      Line2D.Double line = new Line2D.Double(hintStartX,
                                             hintStartY, hintEndX,
                                             hintEndY);
      // The line colour follows the value getPointState returns for editedGoalPoints[1]: 1 gives
      // black, -1 gives white and anything else gray.
      if (GoBoardLogic.getPointState(game.editedGoalPoints[1], null, 0, game) ==
          1) {
        g2d.setColor(Color.black);
      }
      else if (GoBoardLogic.getPointState(game.editedGoalPoints[1], null, 0, game) ==
               -1) {
        g2d.setColor(Color.white);
      }
      else {
        g2d.setColor(Color.gray);
      }
      g2d.draw(line);
      // One yellow line per entry of the preview arrays, each end placed at its point's pixel
      // centre.
      for (j = 0; j < previewFromX.length; j++) {
        line = new Line2D.Double(indexToPixelX(previewFromX[j],
                                               current),
                                 indexToPixelY(previewFromY[j],
                                               current),
                                 indexToPixelX(previewToX[j],
                                               current),
                                 indexToPixelY(previewToY[j],
                                               current));
        g2d.setColor(Color.yellow);
        g2d.draw(line);
      }

      int point;
      String labelText;
      String tag;

      // Markup comes from the saved position for game.currentNode. Each entry's value carries the
      // board point in point, the tag in name and the label text in title.
      SavedPosition pos =
          (SavedPosition) game.nodes.get(new Long(
          game.currentNode));
      Map properties = pos.properties;

      // Markup entries are skipped when their point is the -12345 sentinel, off the board or 0, so
      // only real board points get marks.
      Iterator iterator = properties.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry entry = (Map.Entry) iterator.next();

        point = ( (PlayerInfo) entry.getValue()).point;
        if (point == -12345 || !GoBoardLogic.isOnBoard(point, current) || point == 0) {
          continue;
        }

        // A mark on the last move point suppresses the move number below, so the two never
        // overlap.
        if (point == lastMove) {
          lastMoveLabeled = true;
        }

        tag = ( (PlayerInfo) entry.getValue()).name;
        labelText = ( (PlayerInfo) entry.getValue()).title;

        int row = indexToRow(point, game);
        int column = indexToColumn(point, game);

        int state = stateAt(point, game);

        // Text marks: SL draws "S", MA draws "X" and LB draws the entry's title.
        if (tag == "LB" || tag == "SL" || tag == "MA") {
          font = new Font("Helvetica", Font.BOLD,
                          (int) (12f * Solver.stoneSize /
                                 31f));
          frc = g2d.getFontRenderContext();
          if (tag == "SL") {
            layout = new TextLayout("S", font, frc);
          }
          else if (tag == "MA") {
            layout = new TextLayout("X", font, frc);
          }
          else {
            layout = new TextLayout(labelText, font, frc);
          }

          // Text is white on a state-1 stone and black on anything else, white stones and empty
          // points included.
          if (state == 1) {
            g2d.setColor(Color.white);
          }
          else {
            g2d.setColor(Color.black);
          }

          // indexToRow is 1-based, so row * stoneSize is the bottom of the cell above the bottom
          // margin, and textOffsetY lifts the baseline to centre the text there.
          double x = (column * Solver.stoneSize +
                      textCenterX(layout));
          double y = (row * Solver.stoneSize +
                      textOffsetY(layout));

          // The board-coloured patch hides the grid lines, but only on empty points; on a stone
          // the text is drawn straight onto it.
          if (state == 0) {
            drawMarkBackground(g2d, column, row);
          }

          layout.draw(g2d, (float) x, (float) y);
        }
        else if (tag == "CR" || tag == "TB" || tag == "TW" ||
                 tag == "SQ" || tag == "TR") {
          g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                               RenderingHints.VALUE_ANTIALIAS_ON);

          // TB and TW marks get no patch, so the grid lines show through around them on empty
          // points.
          if ( (tag == "CR" || tag == "SQ" || tag == "TR") &&
              state == 0) {
            drawMarkBackground(g2d, column, row);
          }

          // Same odd-sized region as the territory markers. Example: stoneSize 30 gives 10,
          // reduced to 9.
          int region = Solver.stoneSize / 3;
          if (region % 2 == 0) {
            region -= 1;
          }
          // Colour precedence: the default contrasts with the stone, TB and TW then force black or
          // white, and CR overrides everything with red.
          if (state == 1) {
            g2d.setPaint(Color.white);
          }
          else {
            g2d.setPaint(Color.black);
          }
          if (tag == "TB") {
            g2d.setPaint(Color.black);
          }
          if (tag == "TW") {
            g2d.setPaint(Color.white);
          }

          if (tag == "CR") {
            g2d.setPaint(Color.red);
          }

          if (tag == "CR" || tag == "TB" || tag == "TW") {
            int shift = region / 2;
            g2d.fill(new Ellipse2D.Double((column + 0.5f) *
                                          Solver.stoneSize -
                                          shift + 0.0f - 0.50f,
                                          (row - 1 + 0.5f) *
                                          Solver.stoneSize -
                                          shift + 0.0f - 0.50f,
                                          region, region));
          }
          if (tag == "SQ") {
            int shift = region / 2;
            g2d.fill(new Rectangle2D.Double((column + 0.5f) *
                                            Solver.stoneSize -
                                            shift + 0.0f - 0.50f,
                                            (row - 1 + 0.5f) *
                                            Solver.stoneSize -
                                            shift + 0.0f - 0.50f,
                                            region, region));
          }

          if (tag == "TR") {
            // Example with stoneSize 30: region 9, shift 5.85, width 15 (integer division before
            // the float) and height 20. The apex sits 5.85 pixels above the centre and the base
            // 4.15 below it.
            float shift = 1.3f * region / 2.0f;
            float actualX = (column + 0.5f) * Solver.stoneSize -
                0 / 2 + 0.0f;
            float actualY = (row - 1 + 0.5f) * Solver.stoneSize -
                                      shift + 0.0f;
            float width = Solver.stoneSize / 2;
            float height = Solver.stoneSize / 1.5f;
            GeneralPath triangle = new GeneralPath();
            triangle.moveTo(actualX, actualY);
            triangle.lineTo(actualX - width / 2.0f,
                            actualY + (height) / 2.0f);
            triangle.lineTo(actualX + width / 2.0f,
                            actualY + (height) / 2.0f);
            triangle.closePath();
            g2d.fill(triangle);
          }

          g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                               RenderingHints.VALUE_ANTIALIAS_OFF);
        }
        else {
          continue;
        }
      }

      // Points in moveSet get a translucent white disc almost a full cell wide, only on empty
      // points. Example: stoneSize 30 gives region 29 at alpha 0.25.
      for (i = 1; i < game.moveSet.size() + 1; i++) {
        int index1 = game.moveSet.get(i);
        int state = stateAt(index1, game);
        if (state != 0) {
          continue;
        }
        int row = indexToRow(index1, game);
        int column = indexToColumn(index1, game);

        float dx = 0.0f;
        float dy = 0.0f;

        int region = Solver.stoneSize / 1;

        if (region % 2 == 0) {
          region -= 1;
        }
        int shift = region / 2;

        g2d.setPaint(new Color(1f, 1f, 1f, .25f));
        g2d.fill(new Ellipse2D.Double((column + 0.5f) * Solver.stoneSize -
                                      shift + dx - 0.50f, (row - 1 + 0.5f) *
                                      Solver.stoneSize - shift +
                                      dy - 0.50f, region, region));
      }

      // The number shown is ply, not the board code of the last move.
      int moveNumber = game.ply;

      // Column of the last move, 1-based like indexToColumn. Example: 325 on a 19 board gives 325
      // % 19 + 1 = 3.
      int lastcol = GoBoardLogic.fromBoardCode(lastMove, game);
      lastcol = lastcol % game.boardSize;
      lastcol += 1;

      // Unlike indexToRow this has no + 1; the extra stoneSize added to y below makes up for it.
      int lastrow = GoBoardLogic.fromBoardCode(lastMove, game);
      lastrow = game.boardSize - (lastrow / game.boardSize);

      font = new Font("Helvetica", Font.BOLD,
                      (int) (12f * Solver.stoneSize / 31f));
      frc = g2d.getFontRenderContext();
      // The number is laid out before the branch below, which may replace the layout with the
      // corner indicator.
      layout = new TextLayout(String.valueOf(moveNumber), font, frc);

      boolean noLabel = false;

      // White text on a state-1 stone and black on a state-(-1) stone. An empty point sets
      // noLabel, so no number appears.
      if (stateAt(lastMove, game) == 1) {
        g2d.setColor(Color.white);
      }
      if (stateAt(lastMove, game) == -1) {
        g2d.setColor(Color.black);
      }
      if (stateAt(lastMove, game) == 0) {
        noLabel = true;
      }

      // textOffsetX gets the real move number, so its digit and size tweaks apply here, unlike
      // labels centred with textCenterX.
      double x = lastcol * Solver.stoneSize +
          textOffsetX(layout, moveNumber);
      double y = (lastrow) * Solver.stoneSize +
          textOffsetY(layout) + (Solver.stoneSize);

      // no move on the board yet: show the side to move in the corner
      if (lastMove == 0) {

        String colorStr = "";
        // colorToMove 1 shows "W" and -1 shows "B"; any other value leaves the letter empty.
        if (current.colorToMove == 1) {
          colorStr = "W";
        }
        if (current.colorToMove == -1) {
          colorStr = "B";
        }
        font = new Font("Helvetica", Font.PLAIN, (int) (10f *
            Solver.stoneSize / 31f));
        layout = new TextLayout("(" + colorStr + " " +
                                String.valueOf(moveNumber) + ")", font, frc);

        g2d.setColor(Color.red);

        // Moves the indicator into the top-left margin cell. The draw below still depends on
        // noLabel, which was set from the state at lastMove.
        x = 0 + textOffsetX(layout, moveNumber) +
            0.10f * Solver.stoneSize;
        y = (1) * Solver.stoneSize + textOffsetY(
            layout) - 0.06f * Solver.stoneSize;
      }

      // Nothing is drawn when the point is empty, a markup entry already sits on it, or ply is 0.
      if (!noLabel && !lastMoveLabeled && moveNumber != 0) {
        layout.draw(g2d, (float) x, (float) y);
      }

      if (game.pointPlayCounts != null) {
        // Each array index is used directly as a board code. The weights are shared out over the
        // total, so the heat shown is relative, and only empty points are tinted.
        double[] scoreWeights = game.pointPlayCounts;
        double sum = 0.0;
        for (int q = 0; q < scoreWeights.length; q++) {
          sum += scoreWeights[q];
        }

        for (i = 0; i < scoreWeights.length; i++) {
          point = i;
          double weight = scoreWeights[i];
          if (weight == 0) {
            continue;
          }
          // Twenty times the point's share of the total, clamped to 0..1 below. Example: weight 3
          // of total 100 gives 0.6 alpha, and any share of 5 percent or more is fully opaque.
          double strength = 1 * (20 * (weight / sum));

          int index1 = point;
          int state = stateAt(index1, game);
          if (state != 0) {
            continue;
          }
          int row = indexToRow(index1, game);
          int column = indexToColumn(index1, game);

          float dx = 0.0f;
          float dy = 0.0f;

          if (strength > 1.0) {
            strength = 1.0;
          }
          if (strength < 0.0) {
            strength = 0.0;
          }

          g2d.setPaint(new Color(0f, 0.99609375f, 0f, (float) strength));

          int region = Solver.stoneSize / 3;
          if (region % 2 == 0) {
            region -= 1;
          }

          int shift = region / 2;

          g2d.fill(new Rectangle2D.Double((column + 0.5f) *
                                          Solver.stoneSize -
                                          shift + dx - 0.50f,
                                          (row - 1 + 0.5f) *
                                          Solver.stoneSize -
                                          shift + dy - 0.50f,
                                          region, region));
        }
      }

      // Selected points on empty cells get an outlined square rather than a filled one. The
      // 2-pixel stroke stays set on the Graphics2D after this loop.
      StoneList selectedStones = game.selectedStones;

      for (i = 1; i < selectedStones.size() + 1; i++) {
        int index1 = selectedStones.get(i);
        int state = stateAt(index1, game);
        if (state != 0) {
          continue;
        }
        int row = indexToRow(index1, game);
        int column = indexToColumn(index1, game);

        float dx = 0.0f;
        float dy = 0.0f;

        int region = Solver.stoneSize / 3;

        if (region % 2 == 0) {
          region -= 1;
        }
        int shift = region / 2;

        g2d.setPaint(new Color(Solver.zoneRed / 256f,
                               Solver.zoneGreen / 256f,
                               Solver.zoneBlue / 256f, 1f));

        g2d.setStroke(new BasicStroke(2f));
        g2d.draw(new Rectangle2D.Double((column + 0.5f) * Solver.stoneSize -
                                        shift + dx - 0.50f, (row - 1 + 0.5f) *
                                        Solver.stoneSize - shift +
                                        dy - 0.50f, region, region));
      }
    }
    catch (Throwable t) {
      // Every error in painting, including a missing game or a bad index, is reported through the
      // dialog instead of reaching the Swing paint loop.
      BoardRenderer.showErrorDialog(t, "");
    }

  }

  /**
   * Drops every cached image so the next paint rebuilds them at the current stoneSize.
   * createStoneImages checks only [0][0][0] and createBoardTiles only [size][0][0].
   * markBackgroundImage is left as is, but it is rebuilt together with the stone images.
   */
  public static void clearImageCaches() {
    // Clears all eight variants, including those with third index 1 that createStoneImages builds
    // only under the larger shadow setting.
    for (int x = 0; x < 2; x++) {
      for (int y = 0; y < 2; y++) {
        for (int z = 0; z < 2; z++) {
          Solver.blackStoneImages[x][y][z] = null;
          Solver.whiteStoneImages[x][y][z] = null;
          Solver.shadowImages[x][y][z] = null;
        }
      }
    }
    // Covers board sizes 0 through 19, the range of the cache array.
    for (int i = 0; i <= 19; i++) {
      Solver.woodTextures[i] = null;
    }
    // A fresh array rather than nulling entries, so every [size][0][0] check in createBoardTiles
    // finds null and rebuilds.
    tileImages = new Image[20][20][20];
  }

  /**
   * Covers the middle of the cell with markBackgroundImage. adjustedRow is the 1-based row from
   * indexToRow, so (adjustedRow - 1) * stoneSize is the top of that cell. Example: markBackgroundScale
   * 0.6 and stoneSize 30 give shift 7, so the 18-pixel patch spans 7..25 inside the cell.
   */
  public void drawMarkBackground(Graphics2D g2d, int column,
                              int adjustedRow) {
    // paints a board-coloured square over the grid lines behind a mark
    int shift = (int) ( - ( (Solver.markBackgroundScale - 1f) / 2f) *
                       Solver.stoneSize + 1);

    // With the example from the method comment, the patch starts 7 pixels inside the cell on both
    // axes. The panel is the image observer, so a later-loaded image triggers a repaint.
    g2d.drawImage(Solver.markBackgroundImage,
                  shift + column *
                  Solver.stoneSize,
                  shift + (adjustedRow - 1) *
                  Solver.stoneSize, this);
  }

  /**
   * Builds the stone images paintComponent uses, once per cache reset. These are blackStoneImages (the
   * dark stone, state 1), whiteStoneImages (the light stone, state -1) and shadowImages (shadows on an
   * empty point), one per combination of neighbour flags, plus markBackgroundImage. Each is drawn 4x
   * supersampled, scaled down smoothly and cropped. Returns early once [0][0][0] is set.
   */
  public static void createStoneImages(int regularStoneSize) {
    if (Solver.blackStoneImages[0][0][0] != null) {
      return;
    }
    Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXX");

    // The third image index exists only when the shadow offset is large enough to reach the
    // diagonal cell. The cell loop's nw test uses the same threshold.
    int numLevels = 1;

    float diff = (Solver.shadowSize / 100f) * 0.35f;
    if (diff > .295f) {
      numLevels = 2;
    }

    // Each combination gets its own black, white and empty images, built fully from scratch. With
    // one level there are 4 combinations, with two there are 8.
    for (int hasN = 0; hasN < 2; hasN++) {
      for (int hasW = 0; hasW < 2; hasW++) {
        for (int hasNW = 0; hasNW < numLevels; hasNW++) {
          Solver.printErrLine( (hasN) + "XXXX" + (hasW) + "XXXX" + (hasNW));

          // zScale lifts the disc into a taller-than-round dome, and lightZ with the -x and -y
          // terms in dot points the light up and toward the first rows and columns.
          double zScale = Math.sqrt(3.0);
          double lightNormSquared = 6.0;
          double lightZ = 2.05;
          // highlight threshold
          double highlightThreshold = 0.95;
          double highlightGain = 10.0;
          double blackBase = -5.0;
          double whiteBase = 177;
          double blackHighlight = 98;
          double whiteHighlight = 45.0;
          double whiteDiffuse = 50.0;
          double blackDiffuse = 80.0;

          // the stone is drawn at four times its size and scaled down
          int supersamples = 4;
          // The working canvas is twice sphereWidth in each direction. The sphere fills the
          // top-left quarter, and the shadows reach into the other three before the crop at the
          // end.
          int sphereWidth = regularStoneSize * supersamples;
          double baseOffFactor = 0.8;
          int topColor = Solver.lightGrainRed;
          int leftColor = Solver.lightGrainGreen;
          int rightColor = Solver.lightGrainBlue;
          boolean hasBorder = false;
          boolean constantBack = false;
          int borderBackgroundWeight = sphereWidth - 2;

          int[] blackPixels = new int[ (sphereWidth * 2) * (sphereWidth * 2)];
          int[] whitePixels = new int[ (sphereWidth * 2) * (sphereWidth * 2)];
          int[] emptyPixels = new int[ (sphereWidth * 2) * (sphereWidth * 2)];

          // This is the centre of the top-left quarter, measured in pixel centres. Example:
          // stoneSize 30 gives sphereWidth 120, middle 59.5 and radius 59.3.
          double middle = ( (double) (sphereWidth) / 2.0) - 0.5;
          double radius = middle - 0.2;

          int lineNumber = 0;
          if (hasBorder) {
            radius -= 1.0;
          }

          // shaded sphere for the black stone and the white stone
          for (int x = 0; x < sphereWidth; x++) {
            for (int y = 0; y < sphereWidth; y++) {
              // Row-major with stride 2 * sphereWidth, so x is the pixel row and y the pixel
              // column, as in createBoardTiles.
              int index = sphereWidth * 2 * x + y;

              double shiftX = x - middle;
              double shiftY = y - middle;
              double frontX = shiftY / (sphereWidth / 2);
              double frontY = (sphereWidth - shiftX) / (sphereWidth / 2);

              double distance = Math.sqrt( (shiftX * shiftX) + (shiftY * shiftY));
              double delta = (radius) - Math.sqrt( (shiftX * shiftX) + (shiftY * shiftY));

              // Pixels outside the radius are left at 0 so the shadow pass below can fill them.
              if (delta < 0.0) {
                continue;
              }

              // rim is the squared height of the sphere above the pixel. It stays positive inside
              // the radius, and zz clamps to 0 at the edge.
              double rim = radius * radius - (shiftX * shiftX) - (shiftY * shiftY);

              double zz;
              if (rim > 0.0) {
                zz = Math.sqrt(rim) * zScale;
              }
              else {
                zz = 0;
              }

              double xx = shiftX;
              double yy = shiftY;
              // dot grows where zz is large and shiftX and shiftY are negative, so the lit side of
              // the disc faces the first rows and columns. Example at the centre: zz is the radius
              // times the square root of 3, so dot = 2.05 / sqrt(6), about 0.837. That is below
              // highlightThreshold, so curve is 0.
              double dot = (lightZ * zz - xx - yy) /
                           Math.sqrt(lightNormSquared * (xx * xx + yy * yy + zz * zz));
              double curve;
              // A sharp highlight only near the light direction. Example: dot 1.0 gives curve 0.5.
              if (dot > highlightThreshold) {
                curve = (dot - highlightThreshold) * highlightGain;
              }
              else {
                curve = 0.0;
              }

              // constantBack is false, so every pixel inside the radius is shaded here, not only
              // those more than baseOffFactor from the edge.
              if (delta > baseOffFactor || !constantBack) {
                // Grey level clamped to 0..255. Example at the centre, where dot is about 0.837:
                // -5 + 67 - 5 gives about 56, a dark grey.
                int blackLevel = Math.max(0, (int) Math.min(255.0,
                    blackBase + blackDiffuse * dot + curve * blackHighlight - 5.0));
                blackPixels[index] = (0xFF000000 | (blackLevel << 16) | (blackLevel << 8) |
                                      blackLevel);

                double maxB = 1.02;
                double lastDot = whiteBase + whiteDiffuse * dot + curve * whiteHighlight;
                // The white stone's level leaves out the highlight term. Example at the centre:
                // 177 + 50 * 0.837 gives about 218.9, and the 1.02 brighten factor below lifts it
                // to 223.
                double dotStart = whiteBase + whiteDiffuse * dot + curve * 0.0;
                double brighten = 1.0;
                // slightly brighter bands on the white stone
                if ( ( (y / 6) % 3) != 1 && delta > 3.0) {
                  brighten = maxB;
                }
                int whiteLevel = Math.max(0, (int) Math.min(255.0, dotStart * brighten));
                whitePixels[index] = ( (0xFF000000 | ( (whiteLevel) << 16) |
                                        ( (whiteLevel) << 8) | ( (whiteLevel))));

                // A wedge in the quadrant where shiftX and shiftY are both negative, between 0.55
                // and 0.90 of the radius, is darkened to 85 percent. The margins of 1 and 2 make
                // it slightly larger than the white wedge written next, which leaves a thin dark
                // border around it.
                if ( ( ( (distance + 1.0) / radius) > 0.55) &&
                    ( ( (distance - 1.0) / radius) < 0.90) &&
                    (shiftX > (3.0 * shiftY - 2.0)) &&
                    (shiftX < (0.33 * shiftY + 1.0))) {
                  whitePixels[index] = (0xFF000000 |
                                        ( (int) (dotStart * 0.85) << 16) |
                                        ( (int) (dotStart * 0.85) << 8) |
                                        (int) (dotStart * 0.85));
                }

                // The inner wedge becomes pure white, the glint on the lit side, and overwrites
                // the darker border except at its edges.
                if ( (distance / radius) > 0.55 &&
                    (distance / radius) < 0.90 &&
                    shiftX > (3.0 * shiftY) && shiftX < (0.33 * shiftY)) {
                  whitePixels[index] = 0xFFFFFFFF;
                }
              }

              // outline of the white stone
              if (delta < 1.5) {
                // Grey rim 1.5 pixels wide at four times the size, drawn over any shading.
                whitePixels[index] = 0xFF787878;
              }

              // outline of the black stone
              if (delta < 1) {
                // Dark grey rim 1 pixel wide at four times the size.
                blackPixels[index] = 0xFF323232;
              }
            }
          }

          // shadows cast by this stone and its neighbours
          for (int x = 0; x < sphereWidth * 2; x++) {
            for (int y = 0; y < sphereWidth * 2; y++) {
              double t;
              int index = sphereWidth * 2 * x + y;

              // frontS runs from -1 to 3 across the columns and boardS from 1 to -3 down the rows,
              // so both equal 1 at the cell's far corner at (sphereWidth, sphereWidth).
              double frontS = 4.0 * y / (2.0 * sphereWidth) - 1.0;

              double boardS = 4.0 * ( (double) (1 * sphereWidth) - x) /
                              (2.0 * sphereWidth) - 1.0;

              double offset = diff;

              // shadowRow and shadowColumn place the stone's own shadow centre
              // offset * (sphereWidth - middle) past the stone centre in both directions. Example:
              // shadowSize 50 gives diff 0.175; with sphereWidth 120 the centre moves from 59.5 to
              // about 70.1, roughly 2.6 pixels after scaling.
              double shadowRow = (offset * sphereWidth) +
                  (1.0 - offset) * middle;
              double shadowColumn = (offset * sphereWidth) +
                  (1.0 - offset) * middle;

              // The other three centres are the same shadow moved one cell back.
              // northRow/northColumn move it one cell up in x (rows), westRow/westColumn one cell
              // left in y, and northWestRow/northWestColumn both. They are drawn only when the
              // first, second or third image index is 1, respectively.
              double northRow = (shadowRow - sphereWidth);
              double northColumn = shadowColumn;

              double westRow = shadowRow;
              double westColumn = shadowColumn - sphereWidth;

              double northWestRow = shadowRow - sphereWidth;
              double northWestColumn = shadowColumn - sphereWidth;

              double r0a = (x - shadowRow);
              double r0b = (y - shadowColumn);

              double r1a = (x - northRow);
              double r1b = (y - northColumn);

              double r2a = (x - westRow);
              double r2b = (y - westColumn);

              double r3a = (x - northWestRow);
              double r3b = (y - northWestColumn);

              double delta0 = radius - Math.sqrt( (r0a * r0a) +
                                                 (r0b * r0b));
              double delta1 = radius - Math.sqrt( (r1a * r1a) +
                                                 (r1b * r1b));

              double delta2 = radius - Math.sqrt( (r2a * r2a) +
                                                 (r2b * r2b));

              double delta3 = radius - Math.sqrt( (r3a * r3a) +
                                                 (r3b * r3b));

              // Shadows use half the grain colour; only their alpha varies.
              int shade = 2;

              // Algebraically this is the band where x + y lies between sphereWidth and
              // sphereWidth * (1 + offset), and |x - y| < sphereWidth / sqrt(2). Alpha is 1 on the
              // diagonal x == y and falls to 0 at the band's ends. Example: offset 0.175 with
              // sphereWidth 120 gives x + y between 120 and 141.
              if ( (boardS > -frontS - Math.sqrt(2.0)) &&
                  (boardS < -frontS + Math.sqrt(2.0)) &&
                  (boardS < frontS) &&
                  (boardS > frontS - 2.0 * offset)) {
                double shadowAlpha = 1.0 - (Math.abs( (-frontS - boardS) / 2.0) *
                                            Math.sqrt(2.0));

                // Writing only where the pixel is still 0 keeps the stone and any earlier shadow.
                // Pixel order sets priority: stone, then this band, then the own, north, west and
                // north-west shadows, then the keys.
                if (blackPixels[index] == 0) {
                  blackPixels[index] = ( (toAlpha(shadowAlpha) << 24) |
                                        ( (Solver.grainRed / shade) << 16) |
                                        ( (Solver.grainGreen / shade) << 8) |
                                        (Solver.grainBlue / shade));
                }
                if (whitePixels[index] == 0) {
                  whitePixels[index] = ( (toAlpha(shadowAlpha) << 24) |
                                        ( (Solver.grainRed / shade) << 16) |
                                        ( (Solver.grainGreen / shade) << 8) |
                                        (Solver.grainBlue / shade));
                }
              }

              // The else-if chain gives the stone's own shadow precedence over the neighbours'
              // shadows. In emptyPixels, the empty-point image, the own shadow is written as the
              // board-colour key instead, because an empty point casts none; that key turns
              // transparent after scaling.
              if (delta0 >= 0.0) {
                // t runs from 0 at the shadow's edge to 1 at its centre, so toAlpha gives 100 to
                // 250.
                t = delta0 / radius;
                if (blackPixels[index] == 0) {
                  blackPixels[index] = ( (toAlpha(t) << 24) | ( (Solver.grainRed / shade) << 16) | ( (Solver.grainGreen / shade) << 8) | (Solver.grainBlue / shade));
                }
                if (whitePixels[index] == 0) {
                  whitePixels[index] = ( (toAlpha(t) << 24) | ( (Solver.grainRed / shade) << 16) | ( (Solver.grainGreen / shade) << 8) | (Solver.grainBlue / shade));
                }
                if (emptyPixels[index] == 0) {
                  emptyPixels[index] = (0xFF000000 | (Solver.boardRed << 16) |
                                        (Solver.boardGreen << 8) | Solver.boardBlue);
                }
              }
              else if (delta1 >= 0.0 && hasN == 1) {
                t = delta1 / radius;
                if (blackPixels[index] == 0) {
                  blackPixels[index] = ( (toAlpha(t) << 24) | ( (Solver.grainRed / shade) << 16) | ( (Solver.grainGreen / shade) << 8) | (Solver.grainBlue / shade));
                }
                if (whitePixels[index] == 0) {
                  whitePixels[index] = ( (toAlpha(t) << 24) | ( (Solver.grainRed / shade) << 16) | ( (Solver.grainGreen / shade) << 8) | (Solver.grainBlue / shade));
                }
                if (emptyPixels[index] == 0) {
                  emptyPixels[index] = ( (toAlpha(t) << 24) | ( (Solver.grainRed / shade) << 16) | ( (Solver.grainGreen / shade) << 8) | (Solver.grainBlue / shade));
                }
              }
              else if (delta2 >= 0.0 && hasW == 1) {
                t = delta2 / radius;
                if (blackPixels[index] == 0) {
                  blackPixels[index] = ( (toAlpha(t) << 24) | ( (Solver.grainRed / shade) << 16) | ( (Solver.grainGreen / shade) << 8) | (Solver.grainBlue / shade));
                }
                if (whitePixels[index] == 0) {
                  whitePixels[index] = ( (toAlpha(t) << 24) | ( (Solver.grainRed / shade) << 16) | ( (Solver.grainGreen / shade) << 8) | (Solver.grainBlue / shade));
                }
                if (emptyPixels[index] == 0) {
                  emptyPixels[index] = ( (toAlpha(t) << 24) | ( (Solver.grainRed / shade) << 16) | ( (Solver.grainGreen / shade) << 8) | (Solver.grainBlue / shade));
                }
              }
              else if (delta3 >= 0.0 && hasNW == 1) {
                t = delta3 / radius;
                if (blackPixels[index] == 0) {
                  blackPixels[index] = ( (toAlpha(t) << 24) | ( (Solver.grainRed / shade) << 16) | ( (Solver.grainGreen / shade) << 8) | (Solver.grainBlue / shade));
                }
                if (whitePixels[index] == 0) {
                  whitePixels[index] = ( (toAlpha(t) << 24) | ( (Solver.grainRed / shade) << 16) | ( (Solver.grainGreen / shade) << 8) | (Solver.grainBlue / shade));
                }
                if (emptyPixels[index] == 0) {
                  emptyPixels[index] = ( (toAlpha(t) << 24) | ( (Solver.grainRed / shade) << 16) | ( (Solver.grainGreen / shade) << 8) | (Solver.grainBlue / shade));
                }
              }
              else {
                // placeholder colours, made transparent after scaling
                if (blackPixels[index] == 0) {
                  blackPixels[index] = (0xFF000000 |
                                        (Solver.lightGrainRed << 16) |
                                        (Solver.lightGrainGreen << 8) |
                                        Solver.lightGrainBlue);
                }
                if (whitePixels[index] == 0) {
                  whitePixels[index] = (0xFF000000 | (Solver.grainRed << 16) | (Solver.grainGreen << 8) | Solver.grainBlue);
                }
                if (emptyPixels[index] == 0) {
                  emptyPixels[index] = (0xFF000000 | (Solver.boardRed << 16) |
                                        (Solver.boardGreen << 8) |
                                        Solver.boardBlue);
                }
              }
            }
          }

          // The full double-size canvases, stone in the top-left quarter and shadows beyond it,
          // become images before smoothing.
          Image blackImage = Toolkit.getDefaultToolkit().createImage(new
              MemoryImageSource(sphereWidth * 2, sphereWidth * 2,
                                ColorModel.getRGBdefault(), blackPixels, 0,
                                sphereWidth * 2));
          Image whiteImage = Toolkit.getDefaultToolkit().createImage(new
              MemoryImageSource(sphereWidth * 2, sphereWidth * 2,
                                ColorModel.getRGBdefault(), whitePixels,
                                0, sphereWidth * 2));
          Image emptyImage = Toolkit.getDefaultToolkit().createImage(new
              MemoryImageSource(sphereWidth * 2, sphereWidth * 2,
                                ColorModel.getRGBdefault(),
                                emptyPixels, 0, sphereWidth * 2));

          regularStoneSize = sphereWidth / supersamples;
          // Smooth scaling down by the supersample factor of 4 averages each 4x4 block, which
          // anti-aliases the stone edge and shadow borders.
          blackImage = blackImage.getScaledInstance(regularStoneSize * 2,
                                                    regularStoneSize * 2,
                                                    Image.SCALE_SMOOTH);
          whiteImage = whiteImage.getScaledInstance(regularStoneSize * 2,
                                                    regularStoneSize * 2,
                                                    Image.SCALE_SMOOTH);
          emptyImage = emptyImage.getScaledInstance(regularStoneSize * 2,
                                                    regularStoneSize * 2,
                                                    Image.SCALE_SMOOTH);
          blackPixels = new int[ (regularStoneSize * 2) * (regularStoneSize * 2)];
          // Reads the scaled pixels back in the default ARGB layout with the same row-major
          // stride.
          PixelGrabber grabber = new PixelGrabber(blackImage, 0, 0,
              (regularStoneSize * 2),
              (regularStoneSize * 2), blackPixels, 0, (regularStoneSize * 2));
          // grabPixels blocks until the scaled image has been produced. On interruption the method
          // returns at once: variants stored in earlier passes stay, while the remaining ones and
          // markBackgroundImage are not built. The early-return check at the top only looks at
          // [0][0][0].
          try {
            grabber.grabPixels();
          }
          catch (InterruptedException e) {

            BoardRenderer.showErrorDialog(e, "interrupted waiting for pixels!");
            return;
          }
          whitePixels = new int[ (regularStoneSize * 2) * (regularStoneSize * 2)];
          grabber = new PixelGrabber(whiteImage, 0, 0,
                                     (regularStoneSize * 2),
                                     (regularStoneSize * 2), whitePixels, 0,
                                     (regularStoneSize * 2));
          try {
            grabber.grabPixels();
          }
          catch (InterruptedException e) {

            BoardRenderer.showErrorDialog(e, "interrupted waiting for pixels!");
            return;
          }
          emptyPixels = new int[ (regularStoneSize * 2) * (regularStoneSize * 2)];
          grabber = new PixelGrabber(emptyImage, 0, 0,
                                     (regularStoneSize * 2),
                                     (regularStoneSize * 2), emptyPixels, 0,
                                     (regularStoneSize * 2));
          try {
            grabber.grabPixels();
          }
          catch (InterruptedException e) {

            BoardRenderer.showErrorDialog(e, "interrupted waiting for pixels!");
            return;
          }

          // Only pixels that still exactly equal a key colour become transparent. Pixels where
          // smoothing mixed a key with a shadow or the rim keep a tint of the key colour.
          for (int x = 0; x < (regularStoneSize * 2); x++) {
            for (int y = 0; y < (regularStoneSize * 2); y++) {
              int index = (regularStoneSize * 2) * x + y;
              if (blackPixels[index] == (0xFF000000 | (Solver.lightGrainRed << 16) | (Solver.lightGrainGreen << 8) | Solver.lightGrainBlue)) {
                blackPixels[index] = 0x00000000;
              }
              if (whitePixels[index] == (0xFF000000 | (Solver.grainRed << 16) |
                                         (Solver.grainGreen << 8) | Solver.grainBlue)) {
                whitePixels[index] = 0x00000000;
              }
              if (emptyPixels[index] == (0xFF000000 | (Solver.boardRed << 16) |
                                         (Solver.boardGreen << 8) | Solver.boardBlue)) {
                emptyPixels[index] = 0x00000000;
              }
            }
          }

          // Only the top-left quarter, one cell square, is kept. The parts of this stone's shadow
          // that fall further right or down come from the neighbour flags of those cells.
          int[] whiteQuarter = new int[ (regularStoneSize * 1) *
              (regularStoneSize * 1)];
          int[] blackQuarter = new int[ (regularStoneSize * 1) *
              (regularStoneSize * 1)];
          int[] emptyQuarter = new int[ (regularStoneSize * 1) *
              (regularStoneSize * 1)];

          // keep the top-left quarter, which holds the stone and its shadows
          for (int x = 0; x < (regularStoneSize * 1); x++) {
            for (int y = 0; y < (regularStoneSize * 1); y++) {
              int index = (regularStoneSize * 2) * x + y;
              int index2 = (regularStoneSize * 1) * x + y;
              whiteQuarter[index2] = whitePixels[index];
              blackQuarter[index2] = blackPixels[index];
              emptyQuarter[index2] = emptyPixels[index];
            }
          }

          blackImage = Toolkit.getDefaultToolkit().createImage(new
              MemoryImageSource( (regularStoneSize * 1),
                                (regularStoneSize * 1),
                                ColorModel.getRGBdefault(), blackQuarter, 0,
                                (regularStoneSize * 1)));
          whiteImage = Toolkit.getDefaultToolkit().createImage(new
              MemoryImageSource( (regularStoneSize * 1),
                                (regularStoneSize * 1), ColorModel.getRGBdefault(),
                                whiteQuarter, 0, (regularStoneSize * 1)));
          emptyImage = Toolkit.getDefaultToolkit().createImage(new
              MemoryImageSource( (regularStoneSize * 1),
                                (regularStoneSize * 1), ColorModel.getRGBdefault(),
                                emptyQuarter, 0, (regularStoneSize * 1)));

          // Stored under the neighbour flags that paintComponent later uses to pick the image.
          Solver.blackStoneImages[hasN][hasW][hasNW] = blackImage;
          Solver.whiteStoneImages[hasN][hasW][hasNW] = whiteImage;
          Solver.shadowImages[hasN][hasW][hasNW] = emptyImage;
        }
      }
    }

    // This is a fully opaque, board-coloured square markBackgroundScale cells wide, which
    // drawMarkBackground uses to hide the grid lines under a mark. Example: markBackgroundScale 0.6
    // with stoneSize 30 gives 18 pixels.
    int backgroundSize = (int) (Solver.markBackgroundScale *
                                Solver.stoneSize);
    int[] backgroundPx = new int[backgroundSize * backgroundSize];
    for (int x = 0; x < backgroundSize; x++) {
      for (int y = 0; y < backgroundSize; y++) {
        backgroundPx[backgroundSize * x + y] =
            (0xFF000000 | Solver.boardRed << 16 |
             (Solver.boardGreen << 8) | Solver.boardBlue);
      }
    }
    Solver.markBackgroundImage = Toolkit.getDefaultToolkit().createImage(new
        MemoryImageSource(backgroundSize * 1,
                          backgroundSize * 1, ColorModel.getRGBdefault(),
                          backgroundPx, 0, backgroundSize * 1));

  }

  /**
   * Linear map from shadow strength to an 8-bit alpha. Examples: t 0 gives 100, t 0.5 gives 175
   * and t 1 gives 250.
   */
  public static int toAlpha(double t) {
    return (int) (150.0 * t + 100.0);
  }

  /**
   * The Random is seeded with a fixed value, so the same size and colours give the same texture
   * every time it is rebuilt.
   */
  public static Image createWoodTexture(int sideLength) {
    Solver.printErrLine("XXXXXXXXXXXXXXXXXXXXXXX");
    Random generator = new Random();
    generator.setSeed(12345);

    int boardDark = 0xFF000000;
    int boardBright = 0xFFFFFFFF;

    int lightGrainColor = 0xFF000000 | (Solver.lightGrainRed << 16) |
        (Solver.lightGrainGreen << 8) | Solver.lightGrainBlue;
    int boardColor = 0xFF000000 | (Solver.boardRed << 16) |
        (Solver.boardGreen << 8) | Solver.boardBlue;

    int midGrainColor = 0xFF000000 | (Solver.midGrainRed << 16) |
        (Solver.midGrainGreen << 8) | Solver.midGrainBlue;
    int grainColor = 0xFF000000 | (Solver.grainRed << 16) |
        (Solver.grainGreen << 8) | Solver.grainBlue;

    int width = sideLength;
    int height = sideLength;
    int[] px = new int[ (width) * (height)];

    int stripeX = 0;

    // draw wavy grain stripes of varying width until the board is covered
    outer:
        for (int r = 0; r < (Integer.MAX_VALUE); r++) {

          // Spacings between successive stripes, cycled until the right edge is passed. One cycle
          // of the 19 values advances 137 pixels.
          int[] stripeSpacings = new int[] {
              5, 5, 5, 5, 5, 6, 7, 9, 12, 15, 12, 9, 6, 7, 8, 5, 6,
              5, 5};

          for (int stripe = 0; stripe < stripeSpacings.length; stripe++) {

            stripeX += stripeSpacings[stripe];

            // The first stripe start at or past the right edge ends all drawing through the
            // labelled break.
            if (stripeX < sideLength) {

              // variance is a per-stripe random walk. Each row has a 1 percent chance to move left
              // and a 1 percent chance to move right, which makes the stripe wobble gently down
              // the board.
              int variance = 0;

              for (int y = 0; y < sideLength; y++) {
                float roll = (float) generator.nextDouble();
                if (roll < 0.01f) {
                  variance -= 1;
                }
                if (roll > 0.99f) {
                  variance += 1;
                }
                // Clamped so the stripe pixel stays inside its row.
                int x = stripeX + variance;

                if (x < 0) {
                  x = 0;
                }
                if (x >= sideLength) {
                  x = sideLength - 1;
                }

                // The very first stripe has no stripe to its left, so gap measuring and filling
                // start from the second.
                if (r != 0 || stripe != 0) {
                  // distance to the previous stripe on this row
                  int gap = -12345;
                  // Walks left on the same row to the nearest grainColor pixel, which is the edge
                  // of the previous stripe.
                  for (int p = 0; p < (Integer.MAX_VALUE); p++) {
                    if (px[gridIndex(x - p, y, sideLength)] == grainColor) {
                      gap = p;
                      break;
                    }
                  }

                  // Stripes at least 4 pixels apart. Example: gap 2 moves x right by 2, and
                  // variance is updated so the walk continues from the moved position.
                  if ( (gap < 4)) {
                    x = x - gap + 4;
                    variance = x - stripeX;
                    gap = 4;
                  }

                  // Filling runs from x - 2 leftward up to just right of the previous stripe.
                  // Example: gap 5 gives fillWidth 3, and only x - 2 gets lightGrainColor, because
                  // the other two positions need a random value above 1.
                  int fillWidth = gap - 2;
                  for (int k = 0; k < fillWidth; k++) {
                    // Only the first third of the gap next to this stripe can get lightGrainColor,
                    // and only the last third can get midGrainColor, because a random value in 0..1
                    // never exceeds 3 * proportion once proportion passes 1/3. Gaps of 4 or less
                    // get no fill.
                    float proportion = (float) k /
                        (float) fillWidth;
                    if ( (float) (generator.nextDouble()) >
                        3 * (proportion) && fillWidth > 2) {
                      px[gridIndex(x - k - 2, y, sideLength)] = lightGrainColor;
                    }
                    else if ( (float) (generator.nextDouble()) >
                             3 * ( (1 - proportion)) &&
                             fillWidth > 2) {
                      px[gridIndex(x - k - 2, y, sideLength)] = midGrainColor;
                    }
                  }
                }

                // Each stripe is a grainColor pixel with lightGrainColor just left of it; the gap
                // search relies on grainColor marking the stripe.
                px[gridIndex(x, y, sideLength)] = grainColor;
                px[gridIndex(x - 1, y, sideLength)] = lightGrainColor;
              }
            }
            else {
              break outer;
            }
          }
        }

    int ab = 0;

    // Every pixel no stripe or fill touched gets the plain board colour.
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        int index = gridIndex(x, y, sideLength);
        int color = px[index];
        if (color == 0) {
          float roll = (float) (generator.nextDouble());
          if (roll < 0.50f) {
            px[index] = boardColor;
          }
          else {
            px[index] = boardColor;
          }
        }
      }
    }

    // Without a colour model MemoryImageSource uses the default ARGB model, and all pixels here
    // are opaque.
    return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(
        width,
        height, px, 0, (width)));
  }

  /**
   * Row-major with y flipped, so y 0 is the bottom row of the image. Example: side 570 maps (0, 0)
   * to 570 * 569 = 324330.
   */
  public static int gridIndex(int x, int y, int sideLength) {
    return x + (sideLength * (sideLength - y - 1));
  }

  /**
   * Reads savedBoard by board code with no bounds check. paintComponent also passes index ± 1,
   * index ± 20 and index + 19, so the array must cover those.
   */
  public static int stateAt(int index, GameState game) {
    return game.savedBoard[index];
  }

  /**
   * Passing 2 avoids every digit and size tweak in textOffsetX, so the factor stays 1 and the text
   * is plainly centred.
   */
  public static double textCenterX(TextLayout layout) {
    return textOffsetX(layout, 2);
  }

  /**
   * Horizontal offset that centres text in a cell, narrowed for numbers ending in 1 or 3 and for
   * numbers of 100 or more. Example: stoneSize 30 and width 12 give 9, and move 21 gives 9 * 0.85
   * = 7.65.
   */
  public static double textOffsetX(TextLayout layout, int moveNumber) {
    double factor = 1.0;
    if (moveNumber % 10 == 1) {
      factor *= 0.85;
    }
    if (moveNumber % 10 == 3) {
      factor *= 0.98;
    }
    if (moveNumber >= 100) {
      factor *= 0.90;
    }

    return factor *
        (Solver.stoneSize / 2.0 - layout.getBounds().getWidth() / 2.0);
  }

  /**
   * Returns a baseline offset that roughly centres text vertically in the cell above the given y.
   * Example: stoneSize 30 and text 10 pixels high give -15 + 5 = -10, so text drawn at 30 - 10 =
   * 20 sits centred near 15 in the first cell.
   */
  public static double textOffsetY(TextLayout layout) {
    return - ( (double) Solver.stoneSize / 2.0) +
        layout.getBounds().getHeight() / 2;
  }

  public GoBoard(int boardSize, BoardRenderer controller) {
    // The panel listens to its own keys, which only arrive while it holds focus, as isFocusable
    // allows.
    this.addKeyListener(this);

    this.addMouseMotionListener(
        new MouseMotionAdapter() {

      // Draws the hint line from the centre of editedGoalPoints[1] to the mouse while a preview is
      // active. It writes this panel's hint fields and repaints the panel registered in
      // Solver.boardPanels for the current game's id.
      public void mouseMoved(MouseEvent e) {
        try {
          GameState gameState =
              BoardRenderer.currentGameState();
          if (gameState == null) {
            return;
          }
          if ( (gameState.pairGoalMode == 0) &&
              (gameState.connectMode == 0)) {
            return;
          }

          hintStartX = indexToPixelX(gameState.editedGoalPoints[1],
                                     gameState);
          hintStartY = indexToPixelY(gameState.editedGoalPoints[1],
                                     gameState);
          hintEndX = e.getPoint().getX();
          hintEndY = e.getPoint().getY();
          GoBoard goBoard = (GoBoard) Solver.boardPanels.get(new Short( (short)
              gameState.frameId));
          goBoard.repaint();
        }
        catch (Throwable t) {
          BoardRenderer.showErrorDialog(t, "");
        }
      }
    });

    // Clicks are handled by a separate BoardMouseListener that gets this panel.
    this.addMouseListener(new BoardMouseListener(this));

    // paintComponent fills the clip with this colour at the start of every paint.
    this.setBackground(Color.white);

    AffineTransform left = new AffineTransform(0.0f, 1.0f, -1.0f,
                                               0.0f, Solver.stoneSize,
                                               0.0f);

    AffineTransform middle = new AffineTransform(-1.0f, 0.0f, 0.0f,
 1.0f, Solver.stoneSize, 0.0f);

    AffineTransform right = new AffineTransform(0.0f, -1.0f, -1.0f, 0.0f, Solver.stoneSize, Solver.stoneSize);

    ImageIcon imageIcon = new ImageIcon();
  }
}
