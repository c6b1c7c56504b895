package e5;

import android.os.Looper;

import d5.a1_2;

import i5.o_2;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public final class a_2 implements o_2 {
    @Override
    public String b() {
        return "For tests Dispatchers.setMain from kotlinx-coroutines-test module can be used";
    }

    @Override
    public int a() {
        // Equal to 2^30 − 1.
        return 1073741823;
    }

    @Override
    public a1_2 c(List list) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Looper mainLooper = Looper.getMainLooper();
        // getMainLooper() can return null. Fail here rather than build on null.
        if (mainLooper == null) {
            throw new IllegalStateException("The main looper is not available");
        }
        return new c_2(d_2.a(mainLooper));
    }
}
