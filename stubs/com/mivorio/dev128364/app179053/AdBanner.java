// Stand-in for the ad network's banner (a field type of AdManager): no ad network here, it shows no ad.
package com.mivorio.dev128364.app179053;

class AdBanner {
}
