package app.ads;

public class RemoteConfigHolder {
    public static e.g.d.d0.c_2 remoteConfig;
    static {
        remoteConfig = e.g.d.d0.c_2.a();
        remoteConfig.c();
    }
}
