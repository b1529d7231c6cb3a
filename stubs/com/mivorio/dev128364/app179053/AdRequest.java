// Stand-in for the ad network's ad request (a field type of AdManager): no ad network here, it requests and shows no ad.
package com.mivorio.dev128364.app179053;

class AdRequest {
}
