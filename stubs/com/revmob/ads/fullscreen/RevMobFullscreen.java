// Stand-in for the RevMob ad SDK's fullscreen ad type; nothing calls it.
package com.revmob.ads.fullscreen;

public class RevMobFullscreen {
}
