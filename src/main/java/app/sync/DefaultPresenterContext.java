package app.sync;

/**
 * The presenter context of DialogPresenter, made once per presenter.
 */
public class DefaultPresenterContext implements PresenterContext {
}
