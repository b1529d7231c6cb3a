package com.mivorio.dev128364.app179053;

// Referenced classes of package com.mivorio.dev128364.app179053:
//            Rss22792

final class FeedRefreshCallbackE
    implements OnRefreshListener
{

    final Rss22792 feed;

    FeedRefreshCallbackE(Rss22792 rss22792)
    {
        feed = rss22792;
    }

    @Override
    public final void onRefresh()
    {
        feed.refresh(true);
    }
}
