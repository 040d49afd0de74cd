/*
 * Drives an ordered consent flow in which a run of quiz question steps is followed by an
 * evaluation step. When the user leaves the last question, the step lookup walks the answered
 * questions from the first one. It counts wrong answers for the evaluation step and gathers
 * analytics for each question, which are then posted in the background. When a failed evaluation
 * is left, the quiz results are wiped and the user goes back either to the first quiz question or
 * to the task's very first step. The internal walks use the base class ordering, so the quiz side
 * effects run only from the override.
 */
package com.thread.TURBO.task;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.model.ConsentQuizModel;
import com.thread.TURBO.model.OnBoardingData;
import com.thread.TURBO.model.QuizAnalyticsModel;
import com.thread.TURBO.ui.layout.ConsentQuizEvaluationStep;
import com.thread.TURBO.ui.layout.ConsentQuizQuestionStep;

import java.util.ArrayList;
import java.util.List;

import org.talberia.backbone.DataResponse;
import org.talberia.backbone.model.Choice;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.OrderedTask;
import org.talberia.backbone.utils.LogExt;
import org.talberia.backbone.utils.ObservableUtils;

public class ConsentTask extends OrderedTask {

  /**
   * Analytics gathered for one pass through the quiz. A fresh model replaces it each time the last
   * question is left, and collectQuizAnswers expects it to be set before it runs.
   */
  private QuizAnalyticsModel quizAnalyticsModel;

  public ConsentTask(String taskIdentifier) {
    super(taskIdentifier);
  }

  public ConsentTask(String taskIdentifier, List<Step> steps) {
    super(taskIdentifier, steps);
  }



  /**
   * Nulls the stored quiz results starting at step, following the base ordering. It moves on only
   * after question steps, so the walk ends after clearing the evaluation step or at the first step
   * that is neither kind. The base getStepAfterStep is used because the override would recount and
   * upload answers when passing the last question.
   */
  private void clearQuizStepResults(TaskResult result, Step step) {
    if (step == null) {
      return;
    }

    boolean isQuestionStep = step instanceof ConsentQuizQuestionStep;
    boolean isEvaluationStep =
        step instanceof ConsentQuizEvaluationStep;

    if (isQuestionStep || isEvaluationStep) {
      result.setStepResultForStepIdentifier(step.getIdentifier(), null);
    }

    if (isQuestionStep) {
      Step nextStep = super.getStepAfterStep(step, result);
      clearQuizStepResults(result, nextStep);
    }
  }






  /**
   * Recursively walks answered question steps from step and adds one to currentFailCount for each
   * false result; for example, results true, false, false give 2. It stops at the first step that
   * is not a question or has no result, and uploads there once if anything was gathered.
   */
  private int collectQuizAnswers(TaskResult result, Step step, int currentFailCount) {
    if (step != null && step instanceof ConsentQuizQuestionStep) {
      StepResult stepResult = result.getStepResult(step.getIdentifier());
      if (stepResult != null) {

        ConsentQuizModel.QuizQuestion quizQuestion = ((ConsentQuizQuestionStep) step).getQuestion();

        // Instruction pages add no analytics entry, but their boolean result still counts toward
        // the fail total.
        if (!quizQuestion.getType().equalsIgnoreCase("instruction")) {
          Choice selectedChoice = (Choice) result.getStepResult(step.getIdentifier()).getResultForIdentifier("SELECTED_CHOICE_" + quizQuestion.getIdentifier());
          OnBoardingData onBoardingData =  new OnBoardingData(quizQuestion.getIdentifier(), quizQuestion.getType(), "econsent", quizQuestion.getPrompt(),selectedChoice.getText(),step.getDisplayQuestionTitle(),selectedChoice.getDisplayText());
          quizAnalyticsModel.onBoardingData.add(onBoardingData);
        }

        boolean isCorrect = (boolean) stepResult.getResult();
        Step nextStep = super.getStepAfterStep(step, result);
        return collectQuizAnswers(result, nextStep, currentFailCount + (isCorrect ? 0 : 1));
      }
    }
    // End of the answered questions: send what was collected
    if (quizAnalyticsModel.onBoardingData !=null && quizAnalyticsModel.onBoardingData.size() >0){
      uploadQuizAnalytics();
    }
    return currentFailCount;
  }





  /**
   * Posts the gathered model asynchronously; errors are only logged, so a failed upload does not
   * change navigation.
   */
  private void uploadQuizAnalytics() {
    MainApp.storageManager.getBridge().postQuizAnalytics(quizAnalyticsModel)
            .compose(ObservableUtils.applyDefault())
            .subscribe(ConsentTask::checkUploadResponse, this::handleUploadError);
  }

  private static void checkUploadResponse(DataResponse response) throws Exception {
    response.isSuccess();
  }

  private void handleUploadError(Throwable e) throws Exception {
    LogExt.e(getClass(), e);
  }


  @Override
  public Step getStepAfterStep(Step step, TaskResult result) {

    if (step == null) {
      return super.getStepAfterStep(step, result);
    }

    // Only the last question, the one whose base successor is the evaluation step, triggers
    // scoring; earlier questions move on normally.
    if (step instanceof ConsentQuizQuestionStep) {

      Step lastQuizStep = super.getStepAfterStep(step, result);

      if (!(lastQuizStep instanceof ConsentQuizEvaluationStep)) {
        return super.getStepAfterStep(step, result);
      }

      ConsentQuizEvaluationStep evaluationStep = (ConsentQuizEvaluationStep) lastQuizStep;

      // The quiz model's first question identifier marks where the question run begins; an empty
      // question list would throw here.
      String firstQuestionId = evaluationStep.getQuizModel().getQuestions().get(0).getIdentifier();
      ConsentQuizQuestionStep firstQuestionStep = (ConsentQuizQuestionStep) getStepWithIdentifier(firstQuestionId);

      quizAnalyticsModel = new QuizAnalyticsModel();
      quizAnalyticsModel.onBoardingData= new ArrayList<OnBoardingData>();


      int failCount = collectQuizAnswers(result, firstQuestionStep, 0);

      evaluationStep.setIncorrectAnswers(failCount);

      return evaluationStep;

    } else if (step instanceof ConsentQuizEvaluationStep) {


      ConsentQuizEvaluationStep evaluationStep = (ConsentQuizEvaluationStep) step;

      // A passed quiz continues past the evaluation; a failed one clears every quiz answer so the
      // questions start again unanswered.
      if (evaluationStep.isQuizPassed()) {
        return super.getStepAfterStep(step, result);
      }

      String firstQuestionId = evaluationStep.getQuizModel().getQuestions().get(0).getIdentifier();
      Step firstQuestionStep = getStepWithIdentifier(firstQuestionId);

      clearQuizStepResults(result, firstQuestionStep);

      // Restarting resets the attempt to 0 and returns the task's first step; otherwise attempt 1
      // marks a retry of just the quiz.
      if (evaluationStep.shouldRestartConsent()) {
        evaluationStep.setAttempt(0);
        return getSteps().get(0);
      } else {
        evaluationStep.setAttempt(1);
        return firstQuestionStep;
      }
    }

    return super.getStepAfterStep(step, result);
  }
}
