/*
 * Game object that computes nine cell-center points of a 3x3 layout within its bounds once, at
 * construction, and gives them out as a list or as the middle point. In debug mode it draws each
 * point as a small dot after the normal rendering.
 */
package gameobjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import configuration.Configuration;

import gameworld.GameWorld;

import helpers.FlatColors;

import java.util.ArrayList;

public class Grid extends GameObject {
    public ArrayList<Vector2> centerPoints = new ArrayList<>();

    public Grid(GameWorld world, float x, float y, float width, float height, TextureRegion textureRegion, Color color, Shape shape) {
        super(world, x, y, width, height, textureRegion, color, shape);

        // Centers of a 3x3 grid of cells inside a 10-unit inner margin
        float adjustedWidth = width - 20;
        float adjustedHeight = height - 20;
        // The origin moves in by 10 and the size shrinks by 20, so each side keeps 10 units; e.g.
        // width 320 gives column centers at x+60, x+160, x+260.
        x = x + 10;
        y = y + 10;

        // Points are added row by row, so a point's index is row*3 + column.
        for (int gridRow = 0; gridRow < 3; gridRow++)
            for (int gridColumn = 0; gridColumn < 3; gridColumn++)
                centerPoints.add(new Vector2(
                    adjustedWidth / 6 + gridColumn * adjustedWidth / 3 + x,
                    adjustedHeight / 6 + gridRow * adjustedHeight / 3 + y));
    }

    public ArrayList<Vector2> getCenterPoints() {
        // Returns the stored list itself, so caller changes alter these points.
        return centerPoints;
    }

    public Vector2 getPointAtCenter() {
        // Index 4 is row 1, column 1, the middle cell.
        return centerPoints.get(4);
    }

    @Override
    public void render(SpriteBatch batch, ShapeRenderer renderer) {
        super.render(batch, renderer);

        if (Configuration.DEBUG) {
            for (int i = 0; i < centerPoints.size(); i++) {
                // The batch is ended before the shape renderer begins and restarted afterwards,
                // once per point, since both should not draw at the same time.
                batch.end();
                renderer.begin(ShapeRenderer.ShapeType.Filled);
                renderer.setColor(FlatColors.DARK_BLUE);
                renderer.circle(centerPoints.get(i).x, centerPoints.get(i).y, 3);
                renderer.end();
                batch.begin();
            }
        }
    }

    @Override
    public void update(float delta) {
        super.update(delta);
    }

    public void start() {

    }

    public void finish() {

    }
}
