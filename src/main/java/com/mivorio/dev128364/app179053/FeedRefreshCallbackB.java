package com.mivorio.dev128364.app179053;

// Referenced classes of package com.mivorio.dev128364.app179053:
//            Rss22780

final class FeedRefreshCallbackB
    implements OnRefreshListener
{

    final Rss22780 feed;

    FeedRefreshCallbackB(Rss22780 rss22780)
    {
        feed = rss22780;
    }

    @Override
    public final void onRefresh()
    {
        feed.refresh(true);
    }
}
