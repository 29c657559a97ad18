package androidx.test.core;

/**
 * R class for androidx.test.core.
 */
public final class R {
  private R() {}

  /** The resource IDs for test/core resources. */
  public static final class id {

    public static int view_tree_lifecycle_owner = 0x7f050053;

    private id() {}
  }

  /** The style resource IDs for test/core resources. */
  public static final class style {

    public static int WhiteBackgroundDialogTheme = 0x7f0a0008;
    public static int WhiteBackgroundTheme = 0x7f0a0009;

    private style() {}
  }
}
