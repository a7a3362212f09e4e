package com.ixtenix.promo.news.manual;

import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsCreativeHandler;
import com.ixtenix.promo.news.NewsInteraction;

import org.springframework.util.StringUtils;

import java.util.List;

/**
 * Manual news: it opens on the creative after the last one opened (ROLL_RIGHT) and counts its
 * opens; its news button shows the upcoming creative's button image, whose impression is sent
 * once per creative and whose click goes to the button's click URL.
 */
public class ManualNewsInteraction extends NewsInteraction {

    @Override
    public NewsCreativeHandler getUpcomingCreativeHandler(NewsContext context) {
        List<NewsCreativeHandler> handlers = context.getPreparer().getCreativeHandlers();
        ManualNewsData data = (ManualNewsData) context.getData();
        if (data.getShowPolicy() != ManualNewsShowPolicy.ROLL_RIGHT) {
            return handlers.get(0);
        }
        int position = ((ManualNewsContext) context).getLastNextShownCreativePosition();
        return handlers.get(position % handlers.size());
    }

    /** The news button of the creative that manual news opens on, once its image is ready. */
    public ManualNewsButtonHandler getRecommendedUpcomingButtonHandler(NewsContext context) {
        if (context.getPreparer().getCreativeHandlers().isEmpty()) {
            return null;
        }
        ManualNewsCreativeData creative = (ManualNewsCreativeData) getUpcomingCreativeHandler(context).getCreativeData();
        ManualNewsButtonHandler handler = ((ManualNewsContext) context).getButtonsPreparer().getButtonHandler(creative);
        return handler != null && handler.isReady() ? handler : null;
    }

    @Override
    public boolean opened(NewsContext context) {
        boolean isValid = super.opened(context);
        if (!isValid) {
            return false;
        }
        ManualNewsManager manager = (ManualNewsManager) getNewsManager();
        ManualNewsContext manualContext = (ManualNewsContext) context;
        manager.setContextOpenCount(manualContext, manualContext.getOpenCount() + 1);
        int size = context.getPreparer().getCreativeHandlers().size();
        int next = (context.getPreparer().getCreativeHandlers().indexOf(getUpcomingCreativeHandler(context)) + 1) % size;
        manager.setContextLastNextShownCreativePosition(manualContext, next);
        return true;
    }

    public void buttonShown(ManualNewsButtonHandler handler) {
        ManualNewsManager manager = (ManualNewsManager) getNewsManager();
        String url = handler.getCreativeData().getButtonImpressionUrl();
        if (manager.setButtonImpression(handler) && StringUtils.hasText(url)) {
            makeImpressionToBackend(url);
        }
    }

    public void buttonClicked(ManualNewsButtonHandler handler) {
        String url = handler.getCreativeData().getButtonClickUrl();
        if (StringUtils.hasText(url)) {
            makeClickToBackend(url);
        }
    }

    public void buttonTextureLoadFailed(NewsContext context, ManualNewsButtonHandler handler) {
        getNewsEventReporter().onDataContentError("button-texture-error", handler.getCreativeData().getId());
    }
}
