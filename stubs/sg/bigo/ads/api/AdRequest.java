// Part of the Bigo Ads SDK stand-in (sg.bigo.ads): what a load asks for (the slot and the won bid).
package sg.bigo.ads.api;

public class AdRequest {
    final String slotId;
    final String bid;

    AdRequest(String slotId, String bid) {
        this.slotId = slotId;
        this.bid = bid;
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        String slotId;
        String bid;

        public B withSlotId(String slotId) {
            this.slotId = slotId;
            return (B) this;
        }

        public B withBid(String bid) {
            this.bid = bid;
            return (B) this;
        }
    }
}
