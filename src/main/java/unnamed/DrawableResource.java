package unnamed;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

import java.util.Objects;

public abstract class DrawableResource<T extends Drawable> implements Resource<T>{

    public final T drawable;

    public DrawableResource(T drawable){
        this.drawable = Objects.requireNonNull(
                drawable,
                "Drawable must not be null!"
        );
    }

    @Override
    public final T get() {
        // Each call builds a new drawable from the shared constant state; a drawable without one
        // is handed back itself.
        Drawable.ConstantState state = drawable.getConstantState();
        return state == null ? drawable : (T) state.newDrawable();
    }
}
