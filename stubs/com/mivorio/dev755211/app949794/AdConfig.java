// Stand-in for the ad service's configuration (no ad SDK is named): only the placement that the
// gallery passes.
package com.mivorio.dev755211.app949794;

public final class AdConfig
{
    private AdConfig() { }

    public enum AdPlacement { CONTENT }
}
