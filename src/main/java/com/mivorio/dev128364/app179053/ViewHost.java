package com.mivorio.dev128364.app179053;

/** What holds a shown banner (BannerView.host); nothing reads it. */
class ViewHost {
}
