/*
 * Runs the create-username flow as a task with a single step that is created on first use and then
 * reused. getStepAfterStep picks phone or email mode from a resource-bridge flag and fills that
 * step from static fields on RequestUsernameStepLayout, while getStepBeforeStep offers no way
 * back.
 */
package com.thread.TURBO.login;

import android.content.Context;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;

import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.OrderedTask;

public class CreateUserNameTask extends OrderedTask {

   private CreateUserNameStep createUserNameStep;

   public CreateUserNameTask(Context context)
   {
      // The activity looks this task up by the same id string, so the two must stay in step.
      super("TaskProvider.TASK_ID_CREATE_USER_NAME");
   }

   Step stepWithEmail(String email)
   {
      // Created once and kept, so later calls only overwrite contact fields; switching from email
      // to phone leaves the old email set.
      if (createUserNameStep == null) {
         createUserNameStep = new CreateUserNameStep("CreateUserName");
         createUserNameStep.setStepTitle(R.string.label_create_username);
         createUserNameStep.setStepLayoutClass(CreateUserNameStepLayout.class);
      }

      createUserNameStep.setEmail(email);

      return createUserNameStep;
   }

   Step stepWithPhoneNumber(String phoneNumber, String countryCode)
   {
      if (createUserNameStep == null) {
         createUserNameStep = new CreateUserNameStep("CreateUserName");
         createUserNameStep.setStepTitle(R.string.label_create_username);
         createUserNameStep.setStepLayoutClass(CreateUserNameStepLayout.class);
      }

      createUserNameStep.setPhoneNumber(phoneNumber);
      createUserNameStep.setCountryCode(countryCode);

      return createUserNameStep;

   }

   @Override
   public Step getStepAfterStep(Step step, TaskResult result)
   {
      // Ignores step and result: every call returns the same create-username step.
      if (MainApp.appComponents.getResourceBridge().isStudyVerificationMobile())
      {
         // pendingAction is passed as the phone number and pendingTitle as the country code, in
         // that order.
         return stepWithPhoneNumber(RequestUsernameStepLayout.pendingAction, RequestUsernameStepLayout.pendingTitle);
      }
      else
      {
         return stepWithEmail(RequestUsernameStepLayout.submittedEmail);
      }
   }

   @Override
   public Step getStepBeforeStep(Step step, TaskResult taskResult)
   {
      // Returning null means the create-username step has no previous step.
      return null;
   }
}
