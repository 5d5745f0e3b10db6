package app.ads;

public final class SuccessListener implements e.g.b.b.i.g_2 {

    @Override
    public void b(Object o) {
        e.g.d.u.h_2 configUpdate = (e.g.d.u.h_2) o;
    }
}
