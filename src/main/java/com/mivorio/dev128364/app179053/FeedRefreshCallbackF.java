package com.mivorio.dev128364.app179053;

// Referenced classes of package com.mivorio.dev128364.app179053:
//            Rss48827

final class FeedRefreshCallbackF
    implements OnRefreshListener
{

    final Rss48827 feed;

    FeedRefreshCallbackF(Rss48827 rss48827)
    {
        feed = rss48827;
    }

    @Override
    public final void onRefresh()
    {
        feed.refresh(true);
    }
}
