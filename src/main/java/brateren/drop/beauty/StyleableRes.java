package brateren.drop.beauty;

public final class StyleableRes {
    public static final int[] ColorButton = R.styleable.ColorButton;
}
