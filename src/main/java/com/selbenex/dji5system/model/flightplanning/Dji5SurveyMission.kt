/*
 * Joins Dji5Mission and SurveyMission into one type and adds no members of its own.
 */
package com.selbenex.dji5system.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.missions.SurveyMission

interface Dji5SurveyMission: Dji5Mission, SurveyMission
