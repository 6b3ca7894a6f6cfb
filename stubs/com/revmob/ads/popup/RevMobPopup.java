// Stand-in for the RevMob ad SDK's popup ad type; nothing calls it.
package com.revmob.ads.popup;

public class RevMobPopup {
}
