package app.ads;

import e.g.b.b.i.j_2;
import e.g.b.b.i.l_2;
import e.g.d.d0.c_2;
import e.g.d.d0.h_2;

public class RemoteFileLoader {

    public static c_2 remoteConfigInstance;
    public static h_2 remoteConfig;
    static {
        remoteConfigInstance = c_2.a();
        remoteConfig = remoteConfigInstance.c();
    }

    public static void downloadBytes(
            String resourceFile,
            BytesCallback listener) {
        j_2 imgTask;
        BytesSuccessListener successListener;

        imgTask = remoteConfig.f(resourceFile).j(2 * 1024 * 1024);
        successListener = new BytesSuccessListener(listener);
        imgTask.h(l_2.a, successListener);
        imgTask.f(l_2.a, new NullOnFailureListener(listener));
    }
}
