package d.d.a.b.i;

/**
 * Stand-in for Google Play services' task completion listener.
 */
public interface c_2<T> {
    void a(h<T> task);
}
