package androidx.test.core;

public final class R {
  private R(){}

  public static final class id {
    public static final int view_tree_lifecycle_owner = 2131366385;

    private id(){}
  }

  public static final class style {
    public static final int WhiteBackgroundDialogTheme = 2132018118;

    public static final int WhiteBackgroundTheme = 2132018119;

    private style(){}
  }
}
