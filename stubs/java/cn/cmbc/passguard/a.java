package cn.cmbc.passguard;

/** Plain stand-in for the CMBC PassGuard keyboard's hide action (not served; name as in the obfuscated SDK). */
public interface a {
    void a();
}
