/*
 * Chooses which banner layout resource to show for an appointment from the numeric status and the
 * visitType string. The getItemLayoutId override that takes an adapter uses one mapping, which
 * only tells Telehealth apart from every other visit type. The no-argument getItemLayoutId routes
 * by configFor to either a participant mapping or a site-team mapping, each of which recognises
 * four exact visit type strings. Statuses without a branch fall back to layout_unplanned_evisit in
 * every one of these mappings.
 */
package com.thread.TURBO.model;

import com.thread.TURBO.R;

import java.io.Serializable;

import app.adapters.MultiTypeAdapter;

import app.ui.list.BaseItemBinder;

public class TeleHealthAppointmentStatusResponse extends BaseItemBinder implements Serializable {

    /**
     * Compared as exact ints: 2, 3, 11, 12 and 13 have their own branches, and any other value,
     * including the default 0, takes the fallback layout.
     */
    public int status;

    public String visitNote;
    /**
     * Matched case-sensitively against "Telehealth", "Homevisit", "In-person" and "Phonecall"; any
     * other spelling takes the default branch of each visit-type switch.
     */
    public String visitType;
    /**
     * Only "site", ignoring case, selects the site-team layouts; null or any other value selects
     * the participant layouts.
     */
    public String configFor;
    public long visitTime;
    public String telehealthSessionId;
    public String visitUrl;
    public String appointmentId;
    public String message;
    public String visitId;

    /**
     * Picks the layout from status and visitType, without consulting configFor. For statuses 2, 3
     * and 11 it calls visitType.equals, so visitType must be non-null there. Any visit type other
     * than "Telehealth" gets the in-person or unplanned layout; for example, status 2 with
     * "Homevisit" returns layout_inperson_reschedule_banner.
     */
    @Override
    public int getItemLayoutId(MultiTypeAdapter adapter) {

        switch (status) {
            case 2: {
                if (visitType.equals("Telehealth")) {
                    return R.layout.layout_telehealthbeforevideocall;
                } else {
                    return R.layout.layout_inperson_reschedule_banner;
                }
            }

            case 3: {
                if (visitType.equals("Telehealth")) {
                    return R.layout.layout_timeoftelehealthcall;
                } else {
                    return R.layout.layout_inperson_banner;
                }
            }

            case 11: {
                if (visitType.equals("Telehealth")) {
                    return R.layout.layout_missedvideocall;
                } else {
                    return R.layout.layout_unplanned_evisit;
                }
            }

            // Statuses 12 and 13 ignore visitType, so they return the same layout for every visit
            // type, null included.
            case 12:
                return R.layout.layout_jointelehealthcall;

            case 13:
                return R.layout.layout_telehealthtimeofcall;

            default:
                return R.layout.layout_unplanned_evisit;
        }
    }

    /**
     * Participant mapping. For statuses 2 and 3 it switches on visitType, which throws
     * NullPointerException when visitType is null, and it returns 0 for an unrecognised type; 0 is
     * not a valid resource id. For example, status 3 with "Phonecall" gives layout_phonecall.
     */
    private int getParticipantLayoutId() {
        switch (status) {
            case 2: {
                switch (visitType) {
                    case "Telehealth":
                        return R.layout.layout_telehealthbeforevideocall;
                    case "Homevisit":
                        return R.layout.layout_home_visit;
                    case "In-person":
                        return R.layout.layout_inperson_reschedule_banner;
                    case "Phonecall":
                        return R.layout.layout_phonecall;
                    default:
                        return 0;
                }
            }

            case 3: {
                switch (visitType) {
                    case "Telehealth":
                        return R.layout.layout_timeoftelehealthcall;
                    case "Homevisit":
                        return R.layout.layout_home_visit;
                    case "In-person":
                        return R.layout.layout_inperson_banner;
                    case "Phonecall":
                        return R.layout.layout_phonecall;
                    default:
                        return 0;
                }
            }

            // The constant-first equals means a null visitType falls through to
            // layout_unplanned_evisit here instead of throwing.
            case 11:
                if ("Telehealth".equals(visitType)) {
                    return R.layout.layout_missedvideocall;
                }
                return R.layout.layout_unplanned_evisit;

            case 12:
                return R.layout.layout_jointelehealthcall;

            case 13:
                return R.layout.layout_telehealthtimeofcall;
            default:
                return R.layout.layout_unplanned_evisit;
        }
    }

    /**
     * Site-team mapping. Statuses 12 and 13 share a branch that, unlike the participant mapping,
     * still depends on visitType, and only status 11 with Telehealth gets a site-specific layout.
     * For example, status 13 with "In-person" returns layout_siteteam_officevisit, and an
     * unrecognised type returns 0.
     */
    private int getSiteTeamLayoutId() {
        switch (status) {
            case 2: {
                switch (visitType) {
                    case "Telehealth":
                        return R.layout.layout_siteteam_videocall;
                    case "Homevisit":
                        return R.layout.layout_siteteam_homevisit;
                    case "In-person":
                        return R.layout.layout_siteteam_officevisit;
                    case "Phonecall":
                        return R.layout.layout_siteteam_phonecall;
                    default:
                        return 0;
                }
            }

            case 3: {
                switch (visitType) {
                    case "Telehealth":
                        return R.layout.layout_site_team_time_of_video_call;
                    case "Homevisit":
                        return R.layout.layout_siteteam_homevisit;
                    case "In-person":
                        return R.layout.layout_siteteam_officevisit;
                    case "Phonecall":
                        return R.layout.layout_siteteam_phonecall;
                    default:
                        return 0;
                }
            }

            case 12:
            case 13: {
                switch (visitType) {
                    case "Telehealth":
                        return R.layout.layout_jointelehealthcall;
                    case "Homevisit":
                        return R.layout.layout_siteteam_homevisit;
                    case "In-person":
                        return R.layout.layout_siteteam_officevisit;
                    case "Phonecall":
                        return R.layout.layout_siteteam_phonecall;
                    default:
                        return 0;
                }
            }

            case 11:
                if ("Telehealth".equals(visitType)) {
                    return R.layout.layout_site_team_missed_video_call;
                }
                return R.layout.layout_unplanned_evisit;
            default:
                return R.layout.layout_unplanned_evisit;
        }
    }

    /**
     * This overload takes no adapter. "SITE" matches through equalsIgnoreCase and goes to
     * getSiteTeamLayoutId, while null goes to getParticipantLayoutId because the constant-first
     * call returns false instead of throwing.
     */
    public int getItemLayoutId() {

        if ("site".equalsIgnoreCase(configFor)) {
            return getSiteTeamLayoutId();
        } else {
            return getParticipantLayoutId();
        }
    }
}
