package q.rorbin.badgeview;

/**
 * Stand-in for the BadgeView library's Badge (not served by any registry): a number or text shown
 * on a view.
 */
public interface Badge {
    Badge setBadgeNumber(int number);

    Badge setBadgeText(String text);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setShowShadow(boolean showShadow);

    int getBadgeNumber();

    String getBadgeText();
}
