package com.mivorio.dev128364.app179053;

// Referenced classes of package com.mivorio.dev128364.app179053:
//            Rss22779

final class FeedRefreshCallbackA
    implements OnRefreshListener
{

    final Rss22779 feed;

    FeedRefreshCallbackA(Rss22779 rss22779)
    {
        feed = rss22779;
    }

    @Override
    public final void onRefresh()
    {
        feed.refresh(true);
    }
}
