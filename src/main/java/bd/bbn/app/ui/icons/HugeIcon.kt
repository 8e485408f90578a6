/*
 * Defines a fixed set of vector icons as enum constants, each holding an ordered list of
 * HugeIconElement values. Each element is built from one string in SVG path syntax plus three
 * booleans and a float. Every element here passes the same arguments after its path: true, false,
 * false and 1f. Constants therefore differ only in their path strings and in how many of them they
 * use. The shown coordinates stay roughly within 1.4 to 22.6, with most shapes centred on (12,
 * 12), and the enum has no methods and no mutable state.
 */
package bd.bbn.app.ui.icons

/**
 * listOf returns a read-only List, so code using this type cannot add or remove a constant's
 * elements. Declaration order and names become each constant's ordinal and name, so reordering or
 * renaming constants changes what entries, ordinal and valueOf report. The internal modifier
 * limits reading elements to the same module.
 */
enum class HugeIcon(internal val elements: List<HugeIconElement>) {
    /**
     * The first string closes with Z and spans x 3 to 21 and y 2.5 to 21.5, with its top at (12,
     * 2.5). The second is an open curve from (15, 17) through (12, 18) to (9, 17). Without Z, its
     * two ends stay unjoined.
     */
    Home(
        listOf(
            HugeIconElement(
                "M3 11.9896V14.5C3 17.7998 3 19.4497 4.02513 20.4749C5.05025 21.5 6.70017 21.5 10 21.5H14C17.2998 21.5 18.9497 21.5 19.9749 20.4749C21 19.4497 21 17.7998 21 14.5V11.9896C21 10.3083 21 9.46773 20.6441 8.74005C20.2882 8.01237 19.6247 7.49628 18.2976 6.46411L16.2976 4.90855C14.2331 3.30285 13.2009 2.5 12 2.5C10.7991 2.5 9.76689 3.30285 7.70242 4.90855L5.70241 6.46411C4.37533 7.49628 3.71179 8.01237 3.3559 8.74005C3 9.46773 3 10.3083 3 11.9896Z",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M15.0002 17C14.2007 17.6224 13.1504 18 12.0002 18C10.8499 18 9.79971 17.6224 9.00018 17",
                true, false, false, 1f
            )
        )
    ),

    /**
     * Only the middle string closes with Z. The first runs open from (5.5, 15.5) to (10.5, 4.5).
     * The third is a short open curve from (18.5, 15.5) to (15.5, 18.5), inside the closed shape,
     * which spans x 8 to 22.
     */
    Blood(
        listOf(
            HugeIconElement(
                "M5.5 15.5C3.28795 14.6166 2 12.4328 2 10.1746C2 7.24571 4.31698 4.35135 5.94326 2.68056C6.82649 1.77315 8.17351 1.77315 9.05674 2.68056C9.54874 3.18602 9.96485 3.80348 10.5 4.5",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M8 14.9263C8 11.3698 10.9489 7.85521 13.0187 5.82639C14.1428 4.72454 15.8572 4.72454 16.9813 5.82639C19.0511 7.85521 22 11.3698 22 14.9263C22 18.4134 19.3492 22 15 22C10.6508 22 8 18.4134 8 14.9263Z",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M18.5 15.5C18.5 17.7091 17 18.5 15.5 18.5",
                true, false, false, 1f
            )
        )
    ),

    /**
     * The outline string is identical to Droplet's first element, but they are separate literals,
     * so editing one leaves the other as it is. The second string holds four subpaths. Two legs
     * rise from (9, 15) and (15, 15) to (9.84, 13.3029) and (14.16, 13.3029). A curve joins those
     * two points through (12, 9), and a bar at y 13.3029 spans the same two points.
     */
    BloodType(
        listOf(
            HugeIconElement(
                "M3.5 13.678C3.5 9.49387 7.08079 5.35907 9.59413 2.97222C10.9591 1.67593 13.0409 1.67593 14.4059 2.97222C16.9192 5.35907 20.5 9.49387 20.5 13.678C20.5 17.7804 17.2812 22 12 22C6.71878 22 3.5 17.7804 3.5 13.678Z",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M9 15C9 15 9.3648 14.2616 9.84 13.3029M15 15C15 15 14.6352 14.2616 14.16 13.3029M9.84 13.3029C10.7194 11.5287 11.9768 9 12 9C12.0232 9 13.2806 11.5287 14.16 13.3029M9.84 13.3029H14.16",
                true, false, false, 1f
            )
        )
    ),

    /**
     * The second string is a quarter circle of radius 4 about (12, 14), from (16, 14) to (12, 18).
     * Its control offset 2.2091 is 4 × 0.5523, the usual cubic factor for a circular quarter arc.
     */
    Droplet(
        listOf(
            HugeIconElement(
                "M3.5 13.678C3.5 9.49387 7.08079 5.35907 9.59413 2.97222C10.9591 1.67593 13.0409 1.67593 14.4059 2.97222C16.9192 5.35907 20.5 9.49387 20.5 13.678C20.5 17.7804 17.2812 22 12 22C6.71878 22 3.5 17.7804 3.5 13.678Z",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M16 14C16 16.2091 14.2091 18 12 18",
                true, false, false, 1f
            )
        )
    ),

    /**
     * The four strings join only because their endpoints coincide numerically. The second ends at
     * (16.5, 14.0001), where the third starts. The third ends at (13.5, 17.0001), where the first
     * ends. The fourth starts at (12, 6.00006), a point on the first. If one endpoint moves
     * without its partner, a gap opens.
     */
    HeartHandshake(
        listOf(
            HugeIconElement(
                "M19.6692 14.1693C21.01 12.463 22 10.5686 22 8.69451C22 5.82569 19.8947 3.50006 17 3.50006C15.5 3.50006 14 4.00006 12 6.00006C10 4.00006 8.5 3.50006 7 3.50006C4.10526 3.50006 2 5.82569 2 8.69451C2 13.7667 9.25143 18.9873 11.0835 20.2253C11.3541 20.4082 11.6734 20.5001 12 20.5001C12.3266 20.5001 12.6459 20.4082 12.9165 20.2253C13.0217 20.1542 13.1449 20.0699 13.2835 19.9733C14.2796 19.2789 14.3586 17.8586 13.5 17.0001",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M18.5 10.5001L19.49 11.4901C20.1988 12.1989 20.3483 13.295 19.7336 14.0868C18.9878 15.0475 17.5632 15.0633 16.7032 14.2033L16.5 14.0001",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M16.5 14.0001L16.6942 14.1943C17.5691 15.0692 17.51 16.5613 16.5833 17.3812C15.7193 18.1455 14.4965 17.9966 13.6808 17.1808L13.5 17.0001",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M12 6.00006L9.25001 8.75006C8.55965 9.44042 8.55965 10.5597 9.25001 11.2501C9.94036 11.9404 11.0597 11.9404 11.75 11.2501L13.5 9.50006C14.0453 8.95481 14.3179 8.68219 14.612 8.53645C15.1715 8.25917 15.8285 8.25917 16.388 8.53645C16.6821 8.68219 16.9548 8.95481 17.5 9.50006L19 11.0001",
                true, false, false, 1f
            )
        )
    ),

    /**
     * The first string is a half circle of radius 3.5 about (12, 18), from (15.5, 18) to (8.5, 18)
     * via (12, 21.5). Its control offset 1.933 is 3.5 × 0.5523. The closed second outline has its
     * base on the same y 18.
     */
    Notification(
        listOf(
            HugeIconElement(
                "M15.5 18C15.5 19.933 13.933 21.5 12 21.5C10.067 21.5 8.5 19.933 8.5 18",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M19.2311 18H4.76887C3.79195 18 3 17.208 3 16.2311C3 15.762 3.18636 15.3121 3.51809 14.9803L4.12132 14.3771C4.68393 13.8145 5 13.0514 5 12.2558V9.5C5 5.63401 8.13401 2.5 12 2.5C15.866 2.5 19 5.634 19 9.5V12.2558C19 13.0514 19.3161 13.8145 19.8787 14.3771L20.4819 14.9803C20.8136 15.3121 21 15.762 21 16.2311C21 17.208 20.208 18 19.2311 18Z",
                true, false, false, 1f
            )
        )
    ),

    /**
     * Each circle is drawn as four cubic quarter arcs. One has radius 3.5 about (12, 10.5), and
     * the other radius 10 about (12, 12). The last string is a half arc of radius 6 about (12,
     * 20), running from (18, 20) to (6, 20), with offset 3.3137 = 6 × 0.5523. Its top at y 14
     * touches the bottom of the small circle.
     */
    UserCircle(
        listOf(
            HugeIconElement(
                "M15.5 10.5C15.5 8.567 13.933 7 12 7C10.067 7 8.5 8.567 8.5 10.5C8.5 12.433 10.067 14 12 14C13.933 14 15.5 12.433 15.5 10.5Z",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M22 12C22 6.47715 17.5228 2 12 2C6.47715 2 2 6.47715 2 12C2 17.5228 6.47715 22 12 22C17.5228 22 22 17.5228 22 12Z",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M18 20C18 16.6863 15.3137 14 12 14C8.68629 14 6 16.6863 6 20",
                true, false, false, 1f
            )
        )
    ),

    /**
     * The first string is a circle of radius 5 about (10.5, 8), with offset 2.7614 = 5 × 0.5523.
     * The second runs open from (3.5, 20) to (14, 13.9365). The third closes with Z and has one
     * sharp corner at (13.5, 21).
     */
    UserEdit(
        listOf(
            HugeIconElement(
                "M15.5 8C15.5 5.23858 13.2614 3 10.5 3C7.73858 3 5.5 5.23858 5.5 8C5.5 10.7614 7.73858 13 10.5 13C13.2614 13 15.5 10.7614 15.5 8Z",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M3.5 20C3.5 16.134 6.63401 13 10.5 13C11.775 13 12.9704 13.3409 14 13.9365",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M20.1887 14.9339L19.5661 14.3113C19.151 13.8962 18.478 13.8962 18.0629 14.3113L14.7141 17.6601C14.269 18.1052 13.9656 18.6722 13.8421 19.2895L13.5 21L15.2105 20.6579C15.8278 20.5344 16.3948 20.231 16.8399 19.7859L20.1887 16.4371C20.6038 16.022 20.6038 15.349 20.1887 14.9339Z",
                true, false, false, 1f
            )
        )
    ),

    /**
     * The first string is a circle of radius 3.5 about (12, 11). The two side arcs, of radius 3.5
     * about (16.5, 8) and (7.5, 8), begin and end on that circle. For example, (15.4827, 11.3499)
     * lies sqrt(3.4827² + 0.3499²) ≈ 3.5 from (12, 11). The left arc mirrors the right about x 12:
     * 24 − 13.0173 = 10.9827.
     */
    UserGroup(
        listOf(
            HugeIconElement(
                "M15.5 11C15.5 9.067 13.933 7.5 12 7.5C10.067 7.5 8.5 9.067 8.5 11C8.5 12.933 10.067 14.5 12 14.5C13.933 14.5 15.5 12.933 15.5 11Z",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M15.4827 11.3499C15.8047 11.4475 16.1462 11.5 16.5 11.5C18.433 11.5 20 9.933 20 8C20 6.067 18.433 4.5 16.5 4.5C14.6851 4.5 13.1928 5.8814 13.0173 7.65013",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M10.9827 7.65013C10.8072 5.8814 9.31492 4.5 7.5 4.5C5.567 4.5 4 6.067 4 8C4 9.933 5.567 11.5 7.5 11.5C7.85381 11.5 8.19535 11.4475 8.51727 11.3499",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M22 16.5C22 13.7386 19.5376 11.5 16.5 11.5",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M17.5 19.5C17.5 16.7386 15.0376 14.5 12 14.5C8.96243 14.5 6.5 16.7386 6.5 19.5",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M7.5 11.5C4.46243 11.5 2 13.7386 2 16.5",
                true, false, false, 1f
            )
        )
    ),

    /**
     * The vertical stroke lies at x 12.001 and the horizontal one at y 12.002, so they cross at
     * (12.001, 12.002) rather than exactly at (12, 12). Each stroke is about 14 units long.
     */
    Add(
        listOf(
            HugeIconElement("M12.001 5.00003V19.002", true, false, false, 1f),
            HugeIconElement("M19.002 12.002L4.99998 12.002", true, false, false, 1f)
        )
    ),

    /**
     * A single horizontal stroke at y 12 from x 20 to x 4, 16 units long, which is 2 longer than
     * either stroke of Add.
     */
    Minus(
        listOf(
            HugeIconElement("M20 12L4 12", true, false, false, 1f)
        )
    ),

    /**
     * The whole shape is one closed string of cubic and line segments ending in Z, so any change
     * to the outline happens inside this single literal.
     */
    Call(
        listOf(
            HugeIconElement(
                "M9.1585 5.71217L8.75584 4.80619C8.49256 4.21382 8.36092 3.91762 8.16405 3.69095C7.91732 3.40688 7.59571 3.19788 7.23592 3.08779C6.94883 2.99994 6.6247 2.99994 5.97645 2.99994C5.02815 2.99994 4.554 2.99994 4.15597 3.18223C3.68711 3.39696 3.26368 3.86322 3.09497 4.35054C2.95175 4.76423 2.99278 5.18937 3.07482 6.03964C3.94815 15.0901 8.91006 20.052 17.9605 20.9254C18.8108 21.0074 19.236 21.0484 19.6496 20.9052C20.137 20.7365 20.6032 20.3131 20.818 19.8442C21.0002 19.4462 21.0002 18.972 21.0002 18.0237C21.0002 17.3755 21.0002 17.0514 20.9124 16.7643C20.8023 16.4045 20.5933 16.0829 20.3092 15.8361C20.0826 15.6393 19.7864 15.5076 19.194 15.2443L18.288 14.8417C17.6465 14.5566 17.3257 14.414 16.9998 14.383C16.6878 14.3533 16.3733 14.3971 16.0813 14.5108C15.7762 14.6296 15.5066 14.8543 14.9672 15.3038C14.4304 15.7511 14.162 15.9748 13.834 16.0946C13.5432 16.2009 13.1588 16.2402 12.8526 16.1951C12.5071 16.1442 12.2426 16.0028 11.7135 15.7201C10.0675 14.8404 9.15977 13.9327 8.28011 12.2867C7.99738 11.7576 7.85602 11.4931 7.80511 11.1476C7.75998 10.8414 7.79932 10.457 7.90554 10.1662C8.02536 9.83822 8.24905 9.5698 8.69643 9.03294C9.14586 8.49362 9.37058 8.22396 9.48939 7.91885C9.60309 7.62688 9.64686 7.31234 9.61719 7.00042C9.58618 6.67446 9.44362 6.3537 9.1585 5.71217Z",
                true, false, false, 1f
            )
        )
    ),

    /**
     * The first string holds two strokes, (7.5, 12) to (13.5, 12) and (7.5, 8) to (10.5, 8). The
     * second runs open from (8.5, 20) to (21.4012, 11). The third closes with Z and spans about x
     * 2 to 19 and y 2 to 17.5.
     */
    Message(
        listOf(
            HugeIconElement("M7.5 12H13.5M7.5 8H10.5", true, false, false, 1f),
            HugeIconElement(
                "M8.5 20C9.55038 20.8697 10.8145 21.4238 12.2635 21.5188C13.4052 21.5937 14.5971 21.5936 15.7365 21.5188C16.1288 21.4931 16.5565 21.4007 16.9248 21.251C17.3345 21.0845 17.5395 21.0012 17.6437 21.0138C17.7478 21.0264 17.8989 21.1364 18.2011 21.3563C18.7339 21.744 19.4051 22.0225 20.4005 21.9986C20.9038 21.9865 21.1555 21.9804 21.2681 21.7909C21.3808 21.6013 21.2405 21.3389 20.9598 20.8141C20.5706 20.0862 20.324 19.2529 20.6977 18.5852C21.3413 17.6315 21.8879 16.5021 21.9678 15.2823C22.0107 14.6269 22.0107 13.9481 21.9678 13.2927C21.9146 12.4799 21.7173 11.7073 21.4012 11",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M12.345 17.4868C15.9006 17.2526 18.7328 14.4069 18.9658 10.8344C19.0114 10.1353 19.0114 9.41131 18.9658 8.71219C18.7328 5.13969 15.9006 2.29401 12.345 2.05985C11.132 1.97997 9.86553 1.98013 8.65499 2.05985C5.09943 2.29401 2.26725 5.13969 2.0342 8.71219C1.9886 9.41131 1.9886 10.1353 2.0342 10.8344C2.11908 12.1356 2.69992 13.3403 3.38372 14.3576C3.78076 15.0697 3.51873 15.9586 3.10518 16.735C2.807 17.2948 2.65791 17.5747 2.77762 17.7769C2.89732 17.9791 3.16472 17.9856 3.69951 17.9985C4.75712 18.024 5.47028 17.7269 6.03638 17.3134C6.35744 17.0788 6.51798 16.9615 6.62862 16.9481C6.73926 16.9346 6.957 17.0234 7.39241 17.2011C7.78374 17.3608 8.23812 17.4593 8.65499 17.4868C9.86553 17.5665 11.132 17.5666 12.345 17.4868Z",
                true, false, false, 1f
            )
        )
    ),

    /**
     * The outline closes with Z, with its lowest point near (12.0011, 22) and its highest near
     * (12.0011, 2). The inner circle has radius 3.5 about (12, 11) and starts from its rightmost
     * point, (15.5, 11).
     */
    Location(
        listOf(
            HugeIconElement(
                "M13.6177 21.367C13.1841 21.773 12.6044 22 12.0011 22C11.3978 22 10.8182 21.773 10.3845 21.367C6.41302 17.626 1.09076 13.4469 3.68627 7.37966C5.08963 4.09916 8.45834 2 12.0011 2C15.5439 2 18.9126 4.09916 20.316 7.37966C22.9082 13.4393 17.599 17.6389 13.6177 21.367Z",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M15.5 11C15.5 12.933 13.933 14.5 12 14.5C10.067 14.5 8.5 12.933 8.5 11C8.5 9.067 10.067 7.5 12 7.5C13.933 7.5 15.5 9.067 15.5 11Z",
                true, false, false, 1f
            )
        )
    ),

    /**
     * The first string draws verticals at x 10 and x 14 from y 2 to 6, joined at y 4. The base
     * string leaves a gap between x 9.5 and 14.5. That gap matches exactly the width of the last
     * string, whose sides stand at x 9.5 and 14.5. Each of the four short strokes is 2 units long.
     */
    Hospital(
        listOf(
            HugeIconElement("M14 2V4M14 4V6M14 4H10M10 2V4M10 4V6", true, false, false, 1f),
            HugeIconElement(
                "M3 22V11.3808C3 7.8766 3 6.12452 4.15327 5.03591C4.88623 4.34404 5.90312 4.09189 7.5 4M21 22V11.3808C21 7.8766 21 6.12452 19.8467 5.03591C19.1138 4.34404 18.0969 4.09189 16.5 4",
                true, false, false, 1f
            ),
            HugeIconElement("M14 10H16", true, false, false, 1f),
            HugeIconElement("M14 14H16", true, false, false, 1f),
            HugeIconElement("M7 14H9", true, false, false, 1f),
            HugeIconElement("M7 10H9", true, false, false, 1f),
            HugeIconElement("M2 22H9.5M22 22H14.5", true, false, false, 1f),
            HugeIconElement(
                "M9.5 22V19.5C9.5 18.5654 9.5 18.0981 9.70096 17.75C9.83261 17.522 10.022 17.3326 10.25 17.201C10.5981 17 11.0654 17 12 17C12.9346 17 13.4019 17 13.75 17.201C13.978 17.3326 14.1674 17.522 14.299 17.75C14.5 18.0981 14.5 18.5654 14.5 19.5V22",
                true, false, false, 1f
            )
        )
    ),

    /**
     * The last string places five points at (12, 14), (12, 18), (7.5, 14), (7.5, 18) and (16.5,
     * 14). Each point is a 0.125-unit stroke plus a circle of radius 0.25. The body spans x 3 to
     * 21 and y 4 to 22, and it is split at y 10.
     */
    Calendar(
        listOf(
            HugeIconElement("M16 2V6M8 2V6", true, false, false, 1f),
            HugeIconElement(
                "M13 4H11C7.22876 4 5.34315 4 4.17157 5.17157C3 6.34315 3 8.22876 3 12V14C3 17.7712 3 19.6569 4.17157 20.8284C5.34315 22 7.22876 22 11 22H13C16.7712 22 18.6569 22 19.8284 20.8284C21 19.6569 21 17.7712 21 14V12C21 8.22876 21 6.34315 19.8284 5.17157C18.6569 4 16.7712 4 13 4Z",
                true, false, false, 1f
            ),
            HugeIconElement("M3 10H21", true, false, false, 1f),
            HugeIconElement(
                "M12.1258 14H12.0008M12.1258 18H12.0008M7.625 14H7.5M7.625 18H7.5M16.625 14H16.5M12.2508 14C12.2508 14.1381 12.1389 14.25 12.0008 14.25C11.8628 14.25 11.7508 14.1381 11.7508 14C11.7508 13.8619 11.8628 13.75 12.0008 13.75C12.1389 13.75 12.2508 13.8619 12.2508 14ZM12.2508 18C12.2508 18.1381 12.1389 18.25 12.0008 18.25C11.8628 18.25 11.7508 18.1381 11.7508 18C11.7508 17.8619 11.8628 17.75 12.0008 17.75C12.1389 17.75 12.2508 17.8619 12.2508 18ZM7.75 14C7.75 14.1381 7.63807 14.25 7.5 14.25C7.36193 14.25 7.25 14.1381 7.25 14C7.25 13.8619 7.36193 13.75 7.5 13.75C7.63807 13.75 7.75 13.8619 7.75 14ZM7.75 18C7.75 18.1381 7.63807 18.25 7.5 18.25C7.36193 18.25 7.25 18.1381 7.25 18C7.25 17.8619 7.36193 17.75 7.5 17.75C7.63807 17.75 7.75 17.8619 7.75 18ZM16.75 14C16.75 14.1381 16.6381 14.25 16.5 14.25C16.3619 14.25 16.25 14.1381 16.25 14C16.25 13.8619 16.3619 13.75 16.5 13.75C16.6381 13.75 16.75 13.8619 16.75 14Z",
                true, false, false, 1f
            )
        )
    ),

    /**
     * The circle uses two relative arcs, a10,10, from (2, 12) to (22, 12) and back by −20. A
     * single arc whose start and end coincide draws nothing in SVG path rules, so the circle needs
     * both halves. The hand runs from (12, 8) to (12, 12) to (14, 14).
     */
    Clock(
        listOf(
            HugeIconElement(
                "M2,12a10,10 0 1,0 20,0a10,10 0 1,0 -20,0Z",
                true, false, false, 1f
            ),
            HugeIconElement("M12 8V12L14 14", true, false, false, 1f)
        )
    ),

    /**
     * The arc has radius 8.5 about (12.5, 13.5), so it spans x 4 to 21 and reaches y 22. It is
     * split at (18.5104, 7.48959), which is 8.5 × cos 45° ≈ 6.0104 from the centre along each
     * axis. An M restarts at that point for the short stroke to (20, 6).
     */
    Timer(
        listOf(
            HugeIconElement("M15 2H10", true, false, false, 1f),
            HugeIconElement(
                "M4 13.5C4 8.80558 7.80558 5 12.5 5C14.8472 5 16.9722 5.95139 18.5104 7.48959M18.5104 7.48959C20.0486 9.02779 21 11.1528 21 13.5C21 18.1944 17.1944 22 12.5 22H3M18.5104 7.48959L20 6",
                true, false, false, 1f
            ),
            HugeIconElement("M8 19H3", true, false, false, 1f),
            HugeIconElement("M6 16H3", true, false, false, 1f),
            HugeIconElement("M12.5 13.5L16 10", true, false, false, 1f)
        )
    ),

    /**
     * The lower shape mirrors the upper about y 12. For example, 24 − 5.03039 = 18.9696, and 24 −
     * 8.20089 = 15.7991. Both shapes meet at (12, 12), and the bars at y 3 and y 21 span x 4 to
     * 20.
     */
    Hourglass(
        listOf(
            HugeIconElement("M4 3H20", true, false, false, 1f),
            HugeIconElement(
                "M5.5 3V5.03039C5.5 6.27227 6.07682 7.4437 7.06116 8.20089L12 12L16.9388 8.20089C17.9232 7.44371 18.5 6.27227 18.5 5.03039V3",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M5.5 21V18.9696C5.5 17.7277 6.07682 16.5563 7.06116 15.7991L12 12L16.9388 15.7991C17.9232 16.5563 18.5 17.7277 18.5 18.9696V21",
                true, false, false, 1f
            ),
            HugeIconElement("M4 21H20", true, false, false, 1f)
        )
    ),


    /**
     * An open polyline through (5, 14), (8.5, 17.5) and (19, 6.5). The first leg is 3.5 units
     * along each axis and the second 10.5 and 11.
     */
    Tick(
        listOf(
            HugeIconElement("M5 14L8.5 17.5L19 6.5", true, false, false, 1f)
        )
    ),

    /**
     * The circle string matches UserCircle's radius-10 literal. The polyline (8, 12.5), (10.5,
     * 15), (16, 9) sits inside it.
     */
    CheckCircle(
        listOf(
            HugeIconElement(
                "M22 12C22 6.47715 17.5228 2 12 2C6.47715 2 2 6.47715 2 12C2 17.5228 6.47715 22 12 22C17.5228 22 22 17.5228 22 12Z",
                true, false, false, 1f
            ),
            HugeIconElement("M8 12.5L10.5 15L16 9", true, false, false, 1f)
        )
    ),

    /**
     * Both diagonals sit in one string, as two subpaths. Their ends are offset by under 0.001 from
     * the corners (6, 6) and (18, 18), so they are not exactly symmetric.
     */
    Cancel(
        listOf(
            HugeIconElement("M18 6L6.00081 17.9992M17.9992 18L6 6.00085", true, false, false, 1f)
        )
    ),

    /**
     * The circle string matches UserCircle's. The two diagonals span the square from 9 to 15, so
     * each is about 8.49 long.
     */
    CancelCircle(
        listOf(
            HugeIconElement(
                "M22 12C22 6.47715 17.5228 2 12 2C6.47715 2 2 6.47715 2 12C2 17.5228 6.47715 22 12 22C17.5228 22 22 17.5228 22 12Z",
                true, false, false, 1f
            ),
            HugeIconElement("M14.9994 15L9 9M9.00064 15L15 9", true, false, false, 1f)
        )
    ),

    /**
     * One open curve from (15, 6) through (9, 12) to (15, 18). The first cubic's first control
     * point equals its start, so the curve leaves the start point along the line toward its second
     * control point.
     */
    ArrowLeft(
        listOf(
            HugeIconElement(
                "M15 6C15 6 9.00001 10.4189 9 12C8.99999 13.5812 15 18 15 18",
                true, false, false, 1f
            )
        )
    ),

    /**
     * This mirrors ArrowLeft about x 12, so each x becomes 24 − x: 15 becomes 9, and 9 becomes 15.
     */
    ArrowRight(
        listOf(
            HugeIconElement(
                "M9.00005 6C9.00005 6 15 10.4189 15 12C15 13.5812 9 18 9 18",
                true, false, false, 1f
            )
        )
    ),

    /**
     * The shaft at y 12.002 starts at x 5.5, half a unit short of the head's tip at about x 5. The
     * head runs from (11, 18.002) to (11, 6.002).
     */
    ArrowBack(
        listOf(
            HugeIconElement("M5.5 12.002H19", true, false, false, 1f),
            HugeIconElement(
                "M10.9999 18.002C10.9999 18.002 4.99998 13.583 4.99997 12.0019C4.99996 10.4208 11 6.00195 11 6.00195",
                true, false, false, 1f
            )
        )
    ),

    /**
     * This mirrors ArrowBack about x 12: 24 − 5.5 = 18.5 for the shaft end, and 24 − 19 = 5. The
     * head's tip is at (19, 12).
     */
    ArrowForward(
        listOf(
            HugeIconElement("M18.5 12L4.99997 12", true, false, false, 1f),
            HugeIconElement("M13 18C13 18 19 13.5811 19 12C19 10.4188 13 6 13 6", true, false, false, 1f)
        )
    ),

    /**
     * One string with two subpaths. The first is the corner, from (9, 6.65) around to (17.35, 15).
     * The second is a straight diagonal from (16.5, 7.5) to (6.5, 17.5).
     */
    ArrowUpRight(
        listOf(
            HugeIconElement(
                "M9 6.65032C9 6.65032 15.9383 6.10759 16.9154 7.08463C17.8924 8.06167 17.3496 15 17.3496 15M16.5 7.5L6.5 17.5",
                true, false, false, 1f
            )
        )
    ),

    /**
     * One open curve from (18, 9) through its lowest point (12, 15) back up to (6, 9).
     */
    ChevronDown(
        listOf(
            HugeIconElement(
                "M18 9.00005C18 9.00005 13.5811 15 12 15C10.4188 15 6 9 6 9",
                true, false, false, 1f
            )
        )
    ),

    /**
     * The first string starts at (18, 18) and ends at (18, 6) without Z, so the right side stays
     * open between y 6 and y 18. The second closes with Z and spans x 8 to 20.
     */
    Logout(
        listOf(
            HugeIconElement(
                "M18 18C18 18.4644 18 18.6965 17.978 18.8918C17.7952 20.5145 16.5145 21.7952 14.8919 21.978C14.6965 22 14.4644 22 14 22H11C7.70017 22 6.05025 22 5.02513 20.9749C4 19.9498 4 18.2998 4 15L4.00001 8.99998C4.00001 5.70016 4.00003 4.05024 5.02514 3.02512C6.05027 2 7.70018 2 11 2H14C14.4644 2 14.6965 2 14.8919 2.02201C16.5145 2.20483 17.7952 3.48547 17.978 5.10816C18 5.30347 18 5.53565 18 6",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M8.07612 11.1183C8 11.3021 8 11.535 8 12.001C8 12.4669 8 12.6999 8.07612 12.8837C8.17761 13.1287 8.37229 13.3234 8.61732 13.4249C8.80109 13.501 9.03406 13.501 9.5 13.501H14.5C14.5002 15.2503 14.511 16.1299 15.0623 16.3858C15.0829 16.3954 15.1037 16.4042 15.1249 16.4124C15.7045 16.6353 16.3999 16.0139 17.7907 14.7711C19.2576 13.4602 19.9912 12.7851 20 11.957C19.9912 11.1289 19.2576 10.4538 17.7907 9.14301C16.3999 7.90018 15.7045 7.27876 15.1249 7.50171C15.1037 7.50985 15.0829 7.51869 15.0623 7.52822C14.5018 7.78844 14.5 8.69318 14.5 10.501H9.5C9.03406 10.501 8.80109 10.501 8.61732 10.5771C8.37229 10.6786 8.17761 10.8733 8.07612 11.1183Z",
                true, false, false, 1f
            )
        )
    ),

    /**
     * The point (11.6071, 13.6158) appears in four subpaths of the first string, so moving it
     * means editing every copy. The second string is a closed rounded square from 2.5 to 21.5.
     */
    Language(
        listOf(
            HugeIconElement(
                "M7 8.37931H11.5M17 8.37931H14.5M11.5 8.37931H14.5M11.5 8.37931V7M14.5 8.37931C13.9725 10.2656 12.8679 12.0487 11.6071 13.6158M8.39286 17C9.41205 16.0628 10.5631 14.9134 11.6071 13.6158M11.6071 13.6158C10.9643 12.8621 10.0643 11.6426 9.80714 11.0909M11.6071 13.6158L13.5357 15.6207",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M2.5 12C2.5 7.52166 2.5 5.28249 3.89124 3.89124C5.28249 2.5 7.52166 2.5 12 2.5C16.4783 2.5 18.7175 2.5 20.1088 3.89124C21.5 5.28249 21.5 7.52166 21.5 12C21.5 16.4783 21.5 18.7175 20.1088 20.1088C18.7175 21.5 16.4783 21.5 12 21.5C7.52166 21.5 5.28249 21.5 3.89124 20.1088C2.5 18.7175 2.5 16.4783 2.5 12Z",
                true, false, false, 1f
            )
        )
    ),

    /**
     * The circle has radius 8 about (11, 11), with offset 4.4183 = 8 × 0.5523. The handle starts
     * at (17, 17), sqrt(36 + 36) ≈ 8.49 from the centre, so it begins about 0.49 outside the
     * circle.
     */
    Search(
        listOf(
            HugeIconElement("M17 17L21 21", true, false, false, 1f),
            HugeIconElement(
                "M19 11C19 6.58172 15.4183 3 11 3C6.58172 3 3 6.58172 3 11C3 15.4183 6.58172 19 11 19C15.4183 19 19 15.4183 19 11Z",
                true, false, false, 1f
            )
        )
    ),

    /**
     * The closed outline spans about x 1.4 to 22.6 and y 3 to 21. Below the stroke from (12, 9) to
     * (12, 13) sits a point at (12, 16.75), built from a 0.125-unit stroke and a 0.25-radius
     * circle.
     */
    Alert(
        listOf(
            HugeIconElement(
                "M13.9248 21H10.0752C5.44476 21 3.12955 21 2.27636 19.4939C1.42317 17.9879 2.60736 15.9914 4.97574 11.9985L6.90057 8.75333C9.17559 4.91778 10.3131 3 12 3C13.6869 3 14.8244 4.91777 17.0994 8.75332L19.0243 11.9985C21.3926 15.9914 22.5768 17.9879 21.7236 19.4939C20.8704 21 18.5552 21 13.9248 21Z",
                true, false, false, 1f
            ),
            HugeIconElement("M12 9V13", true, false, false, 1f),
            HugeIconElement(
                "M12.125 16.75H12M12.25 16.75C12.25 16.8881 12.1381 17 12 17C11.8619 17 11.75 16.8881 11.75 16.75C11.75 16.6119 11.8619 16.5 12 16.5C12.1381 16.5 12.25 16.6119 12.25 16.75Z",
                true, false, false, 1f
            )
        )
    ),

    /**
     * The circle uses the same arc string as Clock. The layout reverses Alert's: the stroke runs
     * from (12, 16) up to (12, 12), and the point sits above it at (12, 8.25).
     */
    Info(
        listOf(
            HugeIconElement(
                "M2,12a10,10 0 1,0 20,0a10,10 0 1,0 -20,0Z",
                true, false, false, 1f
            ),
            HugeIconElement("M12 16V12", true, false, false, 1f),
            HugeIconElement(
                "M12.125 8.25H12M12.25 8.25C12.25 8.11193 12.1381 8 12 8C11.8619 8 11.75 8.11193 11.75 8.25C11.75 8.38807 11.8619 8.5 12 8.5C12.1381 8.5 12.25 8.38807 12.25 8.25Z",
                true, false, false, 1f
            )
        )
    ),


    /**
     * One closed outline from (12, 2) at the top to (12, 22) at the bottom. The right side drops
     * from y 7.74814 to 11.2371 at x 21.
     */
    Shield(
        listOf(
            HugeIconElement(
                "M18.7088 3.49534C16.8165 2.55382 14.5009 2 12 2C9.4991 2 7.1835 2.55382 5.29116 3.49534C4.36318 3.95706 3.89919 4.18792 3.4496 4.91378C3 5.63965 3 6.34248 3 7.74814V11.2371C3 16.9205 7.54236 20.0804 10.173 21.4338C10.9067 21.8113 11.2735 22 12 22C12.7265 22 13.0933 21.8113 13.8269 21.4338C16.4576 20.0804 21 16.9205 21 11.2371L21 7.74814C21 6.34249 21 5.63966 20.5504 4.91378C20.1008 4.18791 19.6368 3.95706 18.7088 3.49534Z",
                true, false, false, 1f
            )
        )
    ),

    /**
     * The closed outline spans about x 2 to 22. The open stroke from (13, 4) to (20, 11) lies
     * across it, and a base stroke runs from (14, 22) to (22, 22).
     */
    Edit(
        listOf(
            HugeIconElement(
                "M14.0737 3.88545C14.8189 3.07808 15.1915 2.6744 15.5874 2.43893C16.5427 1.87076 17.7191 1.85309 18.6904 2.39232C19.0929 2.6158 19.4769 3.00812 20.245 3.79276C21.0131 4.5774 21.3972 4.96972 21.6159 5.38093C22.1438 6.37312 22.1265 7.57479 21.5703 8.5507C21.3398 8.95516 20.9446 9.33578 20.1543 10.097L10.7506 19.1543C9.25288 20.5969 8.504 21.3182 7.56806 21.6837C6.63212 22.0493 5.6032 22.0224 3.54536 21.9686L3.26538 21.9613C2.63891 21.9449 2.32567 21.9367 2.14359 21.73C1.9615 21.5234 1.98636 21.2043 2.03608 20.5662L2.06308 20.2197C2.20301 18.4235 2.27297 17.5255 2.62371 16.7182C2.97444 15.9109 3.57944 15.2555 4.78943 13.9445L14.0737 3.88545Z",
                true, false, false, 1f
            ),
            HugeIconElement("M13 4L20 11", true, false, false, 1f),
            HugeIconElement("M14 22L22 22", true, false, false, 1f)
        )
    ),

    /**
     * The body string runs from (19.5, 5.5) to (4.5, 5.5) and is left open. The next string's bar
     * at y 5.5 spans x 3 to 21 across that top. The two inner strokes sit at x 9.5 and 14.5, from
     * y 16.5 up to y 10.5.
     */
    Delete(
        listOf(
            HugeIconElement(
                "M19.5 5.5L18.8803 15.5251C18.7219 18.0864 18.6428 19.3671 18.0008 20.2879C17.6833 20.7431 17.2747 21.1273 16.8007 21.416C15.8421 22 14.559 22 11.9927 22C9.42312 22 8.1383 22 7.17905 21.4149C6.7048 21.1257 6.296 20.7408 5.97868 20.2848C5.33688 19.3626 5.25945 18.0801 5.10461 15.5152L4.5 5.5",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M3 5.5H21M16.0557 5.5L15.3731 4.09173C14.9196 3.15626 14.6928 2.68852 14.3017 2.39681C14.215 2.3321 14.1231 2.27454 14.027 2.2247C13.5939 2 13.0741 2 12.0345 2C10.9688 2 10.436 2 9.99568 2.23412C9.8981 2.28601 9.80498 2.3459 9.71729 2.41317C9.32164 2.7167 9.10063 3.20155 8.65861 4.17126L8.05292 5.5",
                true, false, false, 1f
            ),
            HugeIconElement("M9.5 16.5L9.5 10.5", true, false, false, 1f),
            HugeIconElement("M14.5 16.5L14.5 10.5", true, false, false, 1f)
        )
    ),

    /**
     * One open string. It goes from (20.0092, 2) down to (20.0092, 5.13219), then curves to (12,
     * 2). From there it follows a circle of radius 10 about (12, 12) through (2, 12) and (12, 22),
     * ending at (22, 12), so the top right stays open.
     */
    Refresh(
        listOf(
            HugeIconElement(
                "M20.0092 2V5.13219C20.0092 5.42605 19.6418 5.55908 19.4537 5.33333C17.6226 3.2875 14.9617 2 12 2C6.47715 2 2 6.47715 2 12C2 17.5228 6.47715 22 12 22C17.5228 22 22 17.5228 22 12",
                true, false, false, 1f
            )
        )
    ),

    /**
     * The three arcs rise in size from the stroke at (8.5, 16) to the one spanning x 2 to 22. The
     * cross's two diagonals span x 15 to 21 and y 13.5 to 19.5, centred near (18, 16.5).
     */
    Offline(
        listOf(
            HugeIconElement("M8.5 15.9996C9.36651 15.1331 10.4207 14.642 11.5 14.5264", true, false, false, 1f),
            HugeIconElement("M5.5 12.5C8.67327 9.32673 12.6221 8.67087 16 10.5324", true, false, false, 1f),
            HugeIconElement("M2 8.5C8.31579 3.16669 15.6842 3.16668 22 8.49989", true, false, false, 1f),
            HugeIconElement("M21.0002 13.5L15.0002 19.5M21.0002 19.5L15.0002 13.5", true, false, false, 1f)
        )
    ),

    /**
     * The first string closes the largest shape. The second closes with Z and has its lowest point
     * at (9.96674, 22). The stroke at x 7.5 from y 12.5 to 6.5 lies within the first shape's x
     * range.
     */
    Megaphone(
        listOf(
            HugeIconElement(
                "M14.9263 2.91103L8.27352 6.10452C7.76151 6.35029 7.21443 6.41187 6.65675 6.28693C6.29177 6.20517 6.10926 6.16429 5.9623 6.14751C4.13743 5.93912 3 7.38342 3 9.04427V9.95573C3 11.6166 4.13743 13.0609 5.9623 12.8525C6.10926 12.8357 6.29178 12.7948 6.65675 12.7131C7.21443 12.5881 7.76151 12.6497 8.27352 12.8955L14.9263 16.089C16.4534 16.8221 17.217 17.1886 18.0684 16.9029C18.9197 16.6172 19.2119 16.0041 19.7964 14.778C21.4012 11.4112 21.4012 7.58885 19.7964 4.22196C19.2119 2.99586 18.9197 2.38281 18.0684 2.0971C17.217 1.8114 16.4534 2.17794 14.9263 2.91103Z",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M11.4581 20.7709L9.96674 22C6.60515 19.3339 7.01583 18.0625 7.01583 13H8.14966C8.60978 15.8609 9.69512 17.216 11.1927 18.197C12.1152 18.8012 12.3054 20.0725 11.4581 20.7709Z",
                true, false, false, 1f
            ),
            HugeIconElement("M7.5 12.5V6.5", true, false, false, 1f)
        )
    ),

    /**
     * The stroke from (12, 12) to (12, 18) meets the cup's bottom at (12, 12) and the base's top
     * at (12, 18). The two side strokes mirror each other about x 12: 24 − 4.2489 = 19.7511.
     */
    Award(
        listOf(
            HugeIconElement("M12 12V18", true, false, false, 1f),
            HugeIconElement(
                "M12 18C10.3264 18 8.86971 19.012 8.11766 20.505C7.75846 21.218 8.27389 22 8.95877 22H15.0412C15.7261 22 16.2415 21.218 15.8823 20.505C15.1303 19.012 13.6736 18 12 18Z",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M5 5H3.98471C2.99819 5 2.50493 5 2.20017 5.37053C1.89541 5.74106 1.98478 6.15597 2.16352 6.9858C2.50494 8.57086 3.24548 9.9634 4.2489 11",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M19 5H20.0153C21.0018 5 21.4951 5 21.7998 5.37053C22.1046 5.74106 22.0152 6.15597 21.8365 6.9858C21.4951 8.57086 20.7545 9.9634 19.7511 11",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M12 12C15.866 12 19 8.8831 19 5.03821C19 4.93739 18.9978 4.83707 18.9936 4.73729C18.9509 3.73806 18.9295 3.23845 18.2523 2.61922C17.5751 2 16.8247 2 15.324 2H8.67596C7.17526 2 6.42492 2 5.74772 2.61922C5.07051 3.23844 5.04915 3.73806 5.00642 4.73729C5.00215 4.83707 5 4.93739 5 5.03821C5 8.8831 8.13401 12 12 12Z",
                true, false, false, 1f
            )
        )
    ),

    /**
     * The closed outline has half-turn symmetry about (12, 12): 24 − 5.22576 = 18.77424, and 24 −
     * 11.3294 = 12.6706.
     */
    Flash(
        listOf(
            HugeIconElement(
                "M5.22576 11.3294L12.224 2.34651C12.7713 1.64397 13.7972 2.08124 13.7972 3.01707V9.96994C13.7972 10.5305 14.1995 10.985 14.6958 10.985H18.0996C18.8729 10.985 19.2851 12.0149 18.7742 12.6706L11.776 21.6535C11.2287 22.356 10.2028 21.9188 10.2028 20.9829V14.0301C10.2028 13.4695 9.80048 13.015 9.3042 13.015H5.90035C5.12711 13.015 4.71494 11.9851 5.22576 11.3294Z",
                true, false, false, 1f
            )
        )
    ),

    /**
     * The circle uses the same arc string as Clock. The two bars at x 9.5 and 14.5 both run from y
     * 9 to 15. The first is written with L and the second with V, which draw the same kind of
     * vertical segment.
     */
    Pause(
        listOf(
            HugeIconElement(
                "M2,12a10,10 0 1,0 20,0a10,10 0 1,0 -20,0Z",
                true, false, false, 1f
            ),
            HugeIconElement("M9.5 9L9.5 15M14.5 9V15", true, false, false, 1f)
        )
    ),

    /**
     * The circle has radius 10 about (12.25, 12), a quarter unit right of the (12, 12) used
     * elsewhere. The diagonal runs from (5.25, 5) to (19.25, 19).
     */
    Unavailable(
        listOf(
            HugeIconElement("M5.25 5L19.25 19", true, false, false, 1f),
            HugeIconElement(
                "M22.25 12C22.25 6.47715 17.7728 2 12.25 2C6.72715 2 2.25 6.47715 2.25 12C2.25 17.5228 6.72715 22 12.25 22C17.7728 22 22.25 17.5228 22.25 12Z",
                true, false, false, 1f
            )
        )
    ),

    /**
     * One closed outline with sharp points at (21.5, 14.0784) and (9.92163, 2.5). The inner curve
     * bulges toward (8.91792, 6.52485).
     */
    Moon(
        listOf(
            HugeIconElement(
                "M21.5 14.0784C20.3003 14.7189 18.9301 15.0821 17.4751 15.0821C12.7491 15.0821 8.91792 11.2509 8.91792 6.52485C8.91792 5.06986 9.28105 3.69968 9.92163 2.5C5.66765 3.49698 2.5 7.31513 2.5 11.8731C2.5 17.1899 6.8101 21.5 12.1269 21.5C16.6849 21.5 20.503 18.3324 21.5 14.0784Z",
                true, false, false, 1f
            )
        )
    ),

    /**
     * The circle has radius 5 about (12, 12), with offset 2.7614 = 5 × 0.5523. Each of the eight
     * rays is 1.5 long. The diagonals move 1.0607 along each axis, and 1.0607 × sqrt 2 ≈ 1.5.
     */
    Sun(
        listOf(
            HugeIconElement(
                "M17 12C17 14.7614 14.7614 17 12 17C9.23858 17 7 14.7614 7 12C7 9.23858 9.23858 7 12 7C14.7614 7 17 9.23858 17 12Z",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M12 2V3.5M12 20.5V22M19.0708 19.0713L18.0101 18.0106M5.98926 5.98926L4.9286 4.9286M22 12H20.5M3.5 12H2M19.0713 4.92871L18.0106 5.98937M5.98975 18.0107L4.92909 19.0714",
                true, false, false, 1f
            )
        )
    ),

    /**
     * The closed body spans x 5.5 to 18.5 and y 2 to 22. The point at (12, 19) uses the same
     * 0.125-unit stroke and 0.25-radius circle as Alert.
     */
    Phone(
        listOf(
            HugeIconElement(
                "M13.5 2H10.5C8.14298 2 6.96447 2 6.23223 2.73223C5.5 3.46447 5.5 4.64298 5.5 7V17C5.5 19.357 5.5 20.5355 6.23223 21.2678C6.96447 22 8.14298 22 10.5 22H13.5C15.857 22 17.0355 22 17.7678 21.2678C18.5 20.5355 18.5 19.357 18.5 17V7C18.5 4.64298 18.5 3.46447 17.7678 2.73223C17.0355 2 15.857 2 13.5 2Z",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M12.125 19H12M12.25 19C12.25 19.1381 12.1381 19.25 12 19.25C11.8619 19.25 11.75 19.1381 11.75 19C11.75 18.8619 11.8619 18.75 12 18.75C12.1381 18.75 12.25 18.8619 12.25 19Z",
                true, false, false, 1f
            )
        )
    ),

    /**
     * Three strokes at x 7.5, 12 and 16.5 run from y 2 to 5, across the body's top edge at y 3.5.
     * The body spans x 4 to 20 and y 3.5 to 22.
     */
    Note(
        listOf(
            HugeIconElement("M16.5 2V5M7.5 2V5M12 2V5", true, false, false, 1f),
            HugeIconElement(
                "M13 3.5H11C7.70017 3.5 6.05025 3.5 5.02513 4.52513C4 5.55025 4 7.20017 4 10.5V15C4 18.2998 4 19.9497 5.02513 20.9749C6.05025 22 7.70017 22 11 22H13C16.2998 22 17.9497 22 18.9749 20.9749C20 19.9497 20 18.2998 20 15V10.5C20 7.20017 20 5.55025 18.9749 4.52512C17.9497 3.5 16.2998 3.5 13 3.5Z",
                true, false, false, 1f
            ),
            HugeIconElement("M8 15H12M8 11H16", true, false, false, 1f)
        )
    ),

    /**
     * The pole at x 4 runs from y 7 to 21. The closed shape starts on the same x, at y 4.2 to
     * 14.7, and extends to x 20.
     */
    Flag(
        listOf(
            HugeIconElement("M4 7L4 21", true, false, false, 1f),
            HugeIconElement(
                "M11.7576 3.90865C8.45236 2.22497 5.85125 3.21144 4.55426 4.2192C4.32048 4.40085 4.20358 4.49167 4.10179 4.69967C4 4.90767 4 5.10138 4 5.4888V14.7319C4.9697 13.6342 7.87879 11.9328 11.7576 13.9086C15.224 15.6744 18.1741 14.9424 19.5697 14.1795C19.7633 14.0737 19.8601 14.0207 19.9301 13.9028C20 13.7849 20 13.6569 20 13.4009V5.87389C20 5.04538 20 4.63113 19.8027 4.48106C19.6053 4.33099 19.1436 4.459 18.2202 4.71504C16.64 5.15319 14.3423 5.22532 11.7576 3.90865Z",
                true, false, false, 1f
            )
        )
    ),

    /**
     * The closed square spans 3 to 21. The polyline from (7, 14) to (17, 10) rounds its bends at
     * (10.5, 10.5) and (13.5, 13.5) with short cubics, and its straight runs pass through 10.1834
     * and 13.8166.
     */
    Activity(
        listOf(
            HugeIconElement(
                "M4.31802 19.682C3 18.364 3 16.2426 3 12C3 7.75736 3 5.63604 4.31802 4.31802C5.63604 3 7.75736 3 12 3C16.2426 3 18.364 3 19.682 4.31802C21 5.63604 21 7.75736 21 12C21 16.2426 21 18.364 19.682 19.682C18.364 21 16.2426 21 12 21C7.75736 21 5.63604 21 4.31802 19.682Z",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M7 14L9.79289 11.2071C10.1834 10.8166 10.8166 10.8166 11.2071 11.2071L12.7929 12.7929C13.1834 13.1834 13.8166 13.1834 14.2071 12.7929L17 10",
                true, false, false, 1f
            )
        )
    ),

    /**
     * Both shapes are four-point stars closed with Z. The larger is centred at (15, 9) and reaches
     * 7 units to each side, spanning 8 to 22 and 2 to 16. The smaller is centred at (7, 17) and
     * reaches 5, spanning 2 to 12 and 12 to 22. A constant added after this one needs a comma
     * after this entry.
     */
    Sparkles(
        listOf(
            HugeIconElement(
                "M15 2L15.5387 4.39157C15.9957 6.42015 17.5798 8.00431 19.6084 8.46127L22 9L19.6084 9.53873C17.5798 9.99569 15.9957 11.5798 15.5387 13.6084L15 16L14.4613 13.6084C14.0043 11.5798 12.4202 9.99569 10.3916 9.53873L8 9L10.3916 8.46127C12.4201 8.00431 14.0043 6.42015 14.4613 4.39158L15 2Z",
                true, false, false, 1f
            ),
            HugeIconElement(
                "M7 12L7.38481 13.7083C7.71121 15.1572 8.84275 16.2888 10.2917 16.6152L12 17L10.2917 17.3848C8.84275 17.7112 7.71121 18.8427 7.38481 20.2917L7 22L6.61519 20.2917C6.28879 18.8427 5.15725 17.7112 3.70827 17.3848L2 17L3.70827 16.6152C5.15725 16.2888 6.28879 15.1573 6.61519 13.7083L7 12Z",
                true, false, false, 1f
            )
        )
    )
}
