/*
 * Runs GameWorld and Smove without a GL context. ShapeRenderer and SpriteBatch subclasses are
 * allocated through Unsafe so that their constructors never run, and both append to one shared
 * list, so a test can assert the exact order of the draw calls. The first test checks the Grid
 * layout for an 800x480 world and the frames drawn with Configuration.DEBUG off and on. The second
 * swaps a Smove's renderer and batch fields by reflection, resizes it, and checks the rebuilt
 * board and both projection matrices.
 */
package gameworld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

import MainGame.Smove;

import configuration.Configuration;

import gameobjects.Grid;

import helpers.FlatColors;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import sun.misc.Unsafe;

/** The board: GameWorld's centred 3x3 Grid and what it draws each frame. */
public class GameWorldTest {

    /** Records the draw calls; made without its constructor, which needs a GL context. */
    public static class Recorder extends ShapeRenderer {
        /**
         * allocateInstance runs no constructor and no field initialiser, so these stay null until
         * a test assigns them; a draw call made before calls is set throws.
         */
        List<String> calls;
        Color color;
        Matrix4 projection;

        @Override
        public void setProjectionMatrix(Matrix4 matrix) {
            projection = matrix;
        }

        @Override
        public void begin(ShapeType type) {
            calls.add("begin");
        }

        @Override
        public void setColor(Color color) {
            this.color = color;
        }

        @Override
        public void rect(float x, float y, float width, float height) {
            // Appends the colour last set through setColor, so a rect drawn before any setColor
            // records null.
            calls.add("rect " + x + "," + y + " " + width + "x" + height + " " + color);
        }

        @Override
        public void circle(float x, float y, float radius) {
            calls.add("circle " + x + "," + y + " " + radius + " " + color);
        }

        @Override
        public void end() {
            calls.add("end");
        }
    }

    /**
     * Allocated the same way as Recorder and writing to the same list, so its begin and end show
     * where the world pauses the SpriteBatch around shape drawing.
     */
    public static class Batch extends SpriteBatch {
        List<String> calls;
        Matrix4 projection;

        @Override
        public void setProjectionMatrix(Matrix4 matrix) {
            projection = matrix;
        }

        @Override
        public void begin() {
            calls.add("batch.begin");
        }

        @Override
        public void end() {
            calls.add("batch.end");
        }
    }

    private static <T> T make(Class<T> type) throws Exception {
        // Reads the JDK's Unsafe singleton by reflection; allocateInstance creates an object
        // without calling any constructor, which lets these GL-backed classes exist in a plain JVM
        // test.
        Field f = Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        return type.cast(((Unsafe) f.get(null)).allocateInstance(type));
    }

    @Test
    public void gridIsCentredAndDrawn() throws Exception {
        // In an 800x480 world the smaller side, 480, sets the board size.
        GameWorld world = new GameWorld(800, 480);
        Grid grid = world.getGrid();
        // 80% of 480 = 384 square, centred; cells of (384 - 20) / 3 inside a 10-unit margin.
        assertTrue(grid.getPointAtCenter().epsilonEquals(400, 240, 0.01f));
        assertEquals(9, grid.getCenterPoints().size());
        // (384 - 20) / 3 ≈ 121.33, so cell 0's centre is about (278.67, 118.67).
        float cell = 364f / 3;
        // Cells run along x first from the bottom-left: index 2 ends the bottom row and index 3
        // starts the second row.
        assertTrue(grid.getCenterPoints().get(0).epsilonEquals(218 + cell / 2, 58 + cell / 2, 0.01f));
        assertTrue(grid.getCenterPoints().get(2).epsilonEquals(218 + cell * 2.5f, 58 + cell / 2, 0.01f));
        assertTrue(grid.getCenterPoints().get(3).epsilonEquals(218 + cell / 2, 58 + cell * 1.5f, 0.01f));

        List<String> calls = new ArrayList<>();
        Recorder renderer = make(Recorder.class);
        Batch batch = make(Batch.class);
        renderer.calls = calls;
        batch.calls = calls;
        // 208 and 48 are the board's lower-left corner: (800 - 384) / 2 and (480 - 384) / 2.
        String board = "rect 208.0,48.0 384.0x384.0 " + Color.LIGHT_GRAY;
        world.update(0.016f);
        world.render(batch, renderer);
        // With DEBUG off, one frame ends the batch, draws the board as a single rect, then
        // restarts the batch; the update call before it adds no draw calls.
        assertEquals(List.of("batch.end", "begin", board, "end", "batch.begin"), calls);

        calls.clear();
        // DEBUG is a static flag shared by every test in the JVM, so it is reset in finally even
        // when render throws.
        Configuration.DEBUG = true;
        try {
            world.render(batch, renderer);
        } finally {
            Configuration.DEBUG = false;
        }
        // Five calls for the board, plus five for each of the nine centre markers, because each
        // marker gets its own batch.end, begin, end and batch.begin.
        assertEquals(5 + 9 * 5, calls.size());
        assertEquals(board, calls.get(2));
        for (int i = 0; i < 9; i++) {
            Vector2 p = grid.getCenterPoints().get(i);
            // Each marker is a radius-3 circle in FlatColors.DARK_BLUE at its cell centre, drawn
            // in the same order as getCenterPoints.
            assertEquals(List.of("batch.end", "begin", "circle " + p.x + "," + p.y + " 3.0 " + FlatColors.DARK_BLUE,
                    "end", "batch.begin"), calls.subList(5 + i * 5, 10 + i * 5));
        }
    }

    private static Field smoveField(String name) throws Exception {
        Field f = Smove.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A new surface size (system bars hidden) rebuilds the board, square and centred, and both projections. */
    @Test
    public void smoveResizeFollowsTheSurface() throws Exception {
        // The renderer and batch are replaced after construction, so resize must pass the
        // projection to whatever those fields hold and not to objects it created earlier.
        Smove game = new Smove(null);
        List<String> calls = new ArrayList<>();
        Recorder renderer = make(Recorder.class);
        Batch batch = make(Batch.class);
        renderer.calls = calls;
        batch.calls = calls;
        smoveField("renderer").set(game, renderer);
        smoveField("batch").set(game, batch);
        game.resize(1080, 1920);
        ((GameWorld) smoveField("world").get(game)).render(batch, renderer);
        // For 1080x1920 the board is 80% of the smaller side, 1080 × 0.8 = 864, at x = (1080 -
        // 864) / 2 = 108 and y = (1920 - 864) / 2 = 528.
        assertEquals("rect 108.0,528.0 864.0x864.0 " + Color.LIGHT_GRAY, calls.get(2));
        // Both projections must match a 0..1080 by 0..1920 orthographic matrix exactly, with zero
        // tolerance, so world units stay one pixel each after the resize.
        float[] expected = new Matrix4().setToOrtho2D(0, 0, 1080, 1920).val;
        assertArrayEquals(expected, batch.projection.val, 0);
        assertArrayEquals(expected, renderer.projection.val, 0);
    }
}
