/*
 * Pairs a Throwable with a handled flag that can be set once across threads. The flag is a
 * volatile int changed through an atomic field updater, so tryMarkHandled succeeds only for the
 * one caller that moves it from 0 to 1.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.jvm.JvmField;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.DebugStringsKt;

import org.jetbrains.annotations.NotNull;

public class ThrowableWrapper{
    @NotNull
    private volatile int _handled;

    /**
     * The updater finds the field by its string name, so renaming _handled breaks this class at
     * initialization.
     */
    private static final AtomicIntegerFieldUpdater HANDLED_UPDATER =
            AtomicIntegerFieldUpdater.newUpdater(ThrowableWrapper.class, "_handled");

    @NotNull
    @JvmField
    public final Throwable cause;

    public ThrowableWrapper(@NotNull Throwable cause, boolean handled) {
        this.cause = cause;
        this._handled = handled ? 1 : 0;
    }

    public final boolean isHandled() {
        return _handled != 0;
    }

    public final boolean tryMarkHandled() {
        return HANDLED_UPDATER.compareAndSet(this, 0, 1);
    }

    @Override
    @NotNull
    public String toString(){
        return DebugStringsKt.getClassSimpleName(this) + "[" + cause + "]";
    }

    // Default-argument constructor: bit 2 of the mask means "handled" was left out.
    public ThrowableWrapper(Throwable cause, boolean handled, int mask, DefaultConstructorMarker marker) {
        this(cause, (mask & 2) != 0 ? false : handled);
    }
}
