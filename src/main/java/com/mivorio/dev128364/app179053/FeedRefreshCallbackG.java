package com.mivorio.dev128364.app179053;

// Referenced classes of package com.mivorio.dev128364.app179053:
//            Rss58125

final class FeedRefreshCallbackG
    implements OnRefreshListener
{

    final Rss58125 feed;

    FeedRefreshCallbackG(Rss58125 rss58125)
    {
        feed = rss58125;
    }

    @Override
    public final void onRefresh()
    {
        feed.refresh(true);
    }
}
