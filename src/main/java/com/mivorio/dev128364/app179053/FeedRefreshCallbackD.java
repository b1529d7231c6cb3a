package com.mivorio.dev128364.app179053;

// Referenced classes of package com.mivorio.dev128364.app179053:
//            Rss22791

final class FeedRefreshCallbackD
    implements OnRefreshListener
{

    final Rss22791 feed;

    FeedRefreshCallbackD(Rss22791 rss22791)
    {
        feed = rss22791;
    }

    @Override
    public final void onRefresh()
    {
        feed.refresh(true);
    }
}
