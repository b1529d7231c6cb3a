package com.mivorio.dev128364.app179053;

// Referenced classes of package com.mivorio.dev128364.app179053:
//            Rss22788

final class FeedRefreshCallbackC
    implements OnRefreshListener
{

    final Rss22788 feed;

    FeedRefreshCallbackC(Rss22788 rss22788)
    {
        feed = rss22788;
    }

    @Override
    public final void onRefresh()
    {
        feed.refresh(true);
    }
}
