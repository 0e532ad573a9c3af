/*
 * LiveData with public constructors for an initial value or none. It exposes setValue and
 * postValue publicly, and each one just calls the LiveData version.
 */
package unnamed;

import androidx.lifecycle.LiveData;

public class ValueLiveData<T> extends LiveData<T> {

    public ValueLiveData(T value){
        super(value);
    }

    public ValueLiveData(){
        super();
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
