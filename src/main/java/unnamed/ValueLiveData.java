package unnamed;

import androidx.lifecycle.LiveData;

/**
 * Adds no behavior: both constructors and both overrides pass straight to LiveData.
 */
public class ValueLiveData<T> extends LiveData<T> {

    public ValueLiveData(T value){
        super(value);
    }

    public ValueLiveData(){
        super();
    }

    @Override
    public void n(T value) {
        super.n(value);
    }

    @Override
    public void q(T value) {
        super.q(value);
    }
}
