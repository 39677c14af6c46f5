/*
 * Wraps a parent callback for one membership operation: on success it applies the returned change
 * unless the member already is one, then reports the member or a MembershipException; cancel
 * forwards the member, and a load error becomes a MembershipException after a MemberLeave is
 * issued when the error is retryable.
 */
package app.sync;

class MemberCallback implements ResultCallback {

    final Member member;
    private final CallContext context;
    private final ResultCallback callback;

    MemberCallback(Member member, CallContext context, ResultCallback parentCallback) {
        this.member = member;
        this.context = context;
        this.callback = parentCallback;
    }

    @Override
    public void onSuccess(Result result) {
        if (!member.isMember()) {
            try {
                Member.applyResult(member, context, (MemberChange) result);
            } catch (MembershipException e) {
                callback.onError(e);
                return;
            }
        }
        if (member.isMember()) {
            callback.onSuccess(member);
        } else {
            callback.onError(new MembershipException(Messages3.getString("Error.GroupElement.NoMember"), member));
        }
    }

    @Override
    public void onCancel(Result result) {
        callback.onCancel(member);
    }

    @Override
    public void onError(LoadException e) {
        if (e.isRetryable()) {
            new MemberLeave(context, member.getId()).execute();
        }
        callback.onError(new MembershipException(member, e));
    }

}
