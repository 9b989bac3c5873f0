/*
 * Owns the single Grid, sizes and centres it from the screen size given at construction, and
 * passes every update and render call straight to it.
 */
package gameworld;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import gameobjects.GameObject;
import gameobjects.Grid;

/**
 * The board: one square 3x3 grid, 80% of the shorter screen side, centred on the screen.
 */
public class GameWorld {

    private final Grid grid;

    public GameWorld(float width, float height) {
        // For example, an 800x480 screen gives size 384 and a grid at (208, 48); the grid has no
        // texture, so it is filled light grey.
        float size = Math.min(width, height) * 0.8f;
        grid = new Grid(this, (width - size) / 2, (height - size) / 2, size, size,
                null, Color.LIGHT_GRAY, GameObject.Shape.RECTANGLE);
    }

    public void update(float delta) {
        grid.update(delta);
    }

    public void render(SpriteBatch batch, ShapeRenderer renderer) {
        grid.render(batch, renderer);
    }

    public Grid getGrid() {
        return grid;
    }
}
