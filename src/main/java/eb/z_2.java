/*
 * Holds a source b, a mapper c from each T to a b_2 of R, a limit d and an error mode e, and on
 * subscription tries the shortcut first.
 */
package eb;

import hk.b_2;
import hk.c_2;
import ob.j_2;
import sa.l_2;
import ya.o_2;

public final class z_2<T, R> extends l_2<R> {
    public final b_2<T> b;

    public final o_2<? super T, ? extends b_2<? extends R>> c;

    public final int d;

    public final j_2 e;

    public z_2(b_2<T> source, o_2<? super T, ? extends b_2<? extends R>> mapper, int maxConcurrency, j_2 errorMode) {
        this.b = source;
        this.c = mapper;
        this.d = maxConcurrency;
        this.e = errorMode;
    }

    @Override
    public final void subscribeActual(c_2<? super R> observer) {
        // A scalar source is mapped directly; otherwise subscribe through the mapping subscriber.
        if (!l3_2.tryScalarXMapSubscribe(b, observer, c)) {
            // Only this path receives d and e; the shortcut is given just b, the observer and c.
            b.subscribe(w_2.subscribe(observer, c, d, e));
        }
    }
}
