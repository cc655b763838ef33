// Stand-in for the old AdMob SDK (com.google.ads), an ad service that is not rebuilt here: it loads no ads.
package com.google.ads;

public interface Ad {
}
