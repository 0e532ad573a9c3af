/*
 * Holds two lookup tables indexed by ModelManager.Task ordinal, each mapping MTML_INTEGRITY_DETECT
 * to 1 and MTML_APP_EVENT_PREDICTION to 2. Code that branches on a task can index a table by
 * ordinal and switch on the small number, while entries for any other task stay 0.
 */
package unnamed;

import com.facebook.appevents.ml.ModelManager;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 5, 1})
public final class ModelTaskMappings {
    public static final int[] $SwitchMap$com$facebook$appevents$ml$ModelManager$Task = new int[ModelManager.Task.values().length];
    public static final int[] $SwitchMap$com$facebook$appevents$ml$ModelManager$Task$;

    static {
        ModelManager.Task integrityDetect = ModelManager.Task.MTML_INTEGRITY_DETECT;
        $SwitchMap$com$facebook$appevents$ml$ModelManager$Task[integrityDetect.ordinal()] = 1;
        ModelManager.Task appEventPrediction = ModelManager.Task.MTML_APP_EVENT_PREDICTION;
        $SwitchMap$com$facebook$appevents$ml$ModelManager$Task[appEventPrediction.ordinal()] = 2;
        // The second table is sized and filled the same way, so both hold identical entries.
        $SwitchMap$com$facebook$appevents$ml$ModelManager$Task$ = new int[ModelManager.Task.values().length];
        $SwitchMap$com$facebook$appevents$ml$ModelManager$Task$[integrityDetect.ordinal()] = 1;
        $SwitchMap$com$facebook$appevents$ml$ModelManager$Task$[appEventPrediction.ordinal()] = 2;
    }
}
