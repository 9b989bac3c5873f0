/*
 * Runs the libGDX loop. create makes the sprite batch and shape renderer, and resize builds the
 * world and a pixel projection shared by both. Each render then clears the screen, advances the
 * world by the frame time and draws it inside one batch pass. render and resize depend on create
 * having run, and render also needs a prior resize, since world is null until then.
 */
package MainGame;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;

import gameworld.GameWorld;

/**
 * The game. It builds its world for the GL surface's size, which libGDX hands to resize right after
 * create and again on each change, and draws it every frame, in screen pixels.
 */
public class Smove extends Game {

    private final ActionResolver actionResolver;
    private GameWorld world;
    private SpriteBatch batch;
    private ShapeRenderer renderer;

    public Smove(ActionResolver actionResolver) {
        this.actionResolver = actionResolver;
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        renderer = new ShapeRenderer();
    }

    /** The world and the projections follow the surface size, also after the system bars hide. */
    @Override
    public void resize(int width, int height) {
        // A new GameWorld replaces the previous one on every resize, so whatever the world holds
        // starts over from its constructor.
        world = new GameWorld(width, height);
        // setToOrtho2D puts the origin at the bottom-left with one unit per pixel, so on a 1080 by
        // 1920 surface x runs 0 to 1080 and y runs 0 to 1920.
        Matrix4 projection = new Matrix4().setToOrtho2D(0, 0, width, height);
        batch.setProjectionMatrix(projection);
        renderer.setProjectionMatrix(projection);
        super.resize(width, height);
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The world is updated before drawing, so the frame shown already reflects this frame's
        // delta.
        world.update(Gdx.graphics.getDeltaTime());
        batch.begin();
        world.render(batch, renderer);
        batch.end();
        // super.render draws the active Screen, if one is set, after the world and therefore on
        // top of it.
        super.render();
    }

    @Override
    public void dispose() {
        super.dispose();
        batch.dispose();
        renderer.dispose();
    }
}
