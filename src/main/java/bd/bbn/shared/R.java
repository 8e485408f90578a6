package bd.bbn.shared;

public final class R {
    private R() {}
}
