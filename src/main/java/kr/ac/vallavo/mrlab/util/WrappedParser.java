/*
 * Sends text to an ETRIParser, reads the JSON reply, and rewrites its per-sentence morpheme and
 * named-entity arrays in place. parse runs four steps in order. First it repairs the positions of
 * bracket and quote morphemes. Next it adds DT_YEAR entities for year spans inside DT_OTHERS or
 * DT_DURATION entities, then DT_OTHERS entities for year-month-day spans inside DT_DURATION ones.
 * Exact duplicates are pruned last, so repeats made by the two extraction steps are removed. Every
 * step expects each sentence to carry morp and NE arrays.
 */
package kr.ac.vallavo.mrlab.util;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class WrappedParser {
	private ETRIParser parser;
	
	public WrappedParser(String addr, int portNum) {
		parser = new ETRIParser(addr, portNum);
	}

	public JSONObject parse(String txt) {
		try {
			JSONObject nlpRes = (JSONObject) new JSONParser().parse(parser.parse(txt));
			fixParenthesisMorphemePosition(nlpRes);
			extractDT_YEARFromDT_DURATIONOrDT_OTHERS(nlpRes);
			extractDT_OTHERSFromDT_DURATION(nlpRes);
			removeDuplicatedNE(nlpRes);
			return nlpRes;
		} catch (ETRIParserException | ParseException e) {
			System.err.println("Exception was occurred at " + parser.getPort() + " while parsing \"" + txt + "\" ...");
			e.printStackTrace();
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		
		return null;
	}
	
	private void fixParenthesisMorphemePosition(JSONObject nlpRes) {
		JSONArray stcJArr = (JSONArray) nlpRes.get("sentence");
		for (int i = 0; i < stcJArr.size(); i++) {
			JSONArray morpJArr = (JSONArray) ((JSONObject) stcJArr.get(i)).get("morp");
			
			for (int j = 1; j < morpJArr.size(); j++) {
				JSONObject prevMorpJObj = (JSONObject) morpJArr.get(j-1);
				JSONObject currMorpJObj = (JSONObject) morpJArr.get(j);
				
				if (((String) currMorpJObj.get("lemma")).equals(")")
					|| ((String) currMorpJObj.get("lemma")).equals("(")
					|| ((String) currMorpJObj.get("lemma")).equals("'")
					|| ((String) currMorpJObj.get("lemma")).equals("\""))
				{
					// A bracket or quote whose position does not come after its predecessor's is
					// moved to the predecessor's position plus that predecessor lemma's byte
					// length in the platform default charset. For example, prev "ab" at 10 and ")"
					// at 10 gives 12.
					if ((Long) prevMorpJObj.get("position") >= (Long) currMorpJObj.get("position")) {
						Long newPos = (Long) prevMorpJObj.get("position") + ((String) prevMorpJObj.get("lemma")).getBytes().length;
						currMorpJObj.put("position", newPos);
					}
				}
			}
		}
	}

	private void extractDT_YEARFromDT_DURATIONOrDT_OTHERS(JSONObject nlpRes) {
		JSONArray stcJArr = (JSONArray) nlpRes.get("sentence");
		for (int i = 0; i < stcJArr.size(); i++) {
			JSONObject stcJObj = (JSONObject) stcJArr.get(i);
			JSONArray neJArr = (JSONArray) stcJObj.get("NE");
		
			// New entities take ids from the array's size upward and are appended to the array
			// being looped over. The loop reaches them but skips them, because their type is
			// DT_YEAR.
			int nextNEID = neJArr.size();
			for (int j = 0; j < neJArr.size(); j++) {
				JSONObject neJObj = (JSONObject) neJArr.get(j);
				
				if (((String) neJObj.get("type")).equals("DT_OTHERS")
					|| ((String) neJObj.get("type")).equals("DT_DURATION"))
				{
					// Matches a run of digits, spaces or '|' ending in 년. The trimmed match is
					// then located among the entity's morphemes from begin to end inclusive.
					Matcher matcher = Pattern.compile("[0-9|\\ ]+년").matcher((String) neJObj.get("text"));
					while (matcher.find()) {
						String dtYear = matcher.group().trim();
						int morpBegin = ((Long) neJObj.get("begin")).intValue();
						int morpEnd = ((Long) neJObj.get("end")).intValue();
						JSONArray morpJArr = (JSONArray) stcJObj.get("morp");
						
						int neBegin = -1;
						for (int k = morpBegin; k <= morpEnd; k++) {
							String morp = (String) ((JSONObject) morpJArr.get(k)).get("lemma");
							
							// A morpheme that starts the match opens a span, one not inside the
							// match resets it, and one that ends the match closes the span and
							// adds an entity. For "2015년" split as "2015" and "년" at indices 3 and
							// 4, the new DT_YEAR spans 3 to 4 and carries the source weight.
							if (dtYear.startsWith(morp))
								neBegin = k;
							else if (!dtYear.contains(morp))
								neBegin = -1;
							else if (dtYear.endsWith(morp)) {
								if (neBegin != -1) {
									JSONObject newNE = new JSONObject();
									newNE.put("id", nextNEID++);
									newNE.put("text", dtYear);
									newNE.put("type", "DT_YEAR");
									newNE.put("begin", (long) neBegin);
									newNE.put("end", (long) k);
									newNE.put("weight", neJObj.get("weight"));
									newNE.put("common_noun", 0L);
									
									neJArr.add(newNE);
								}
								
								neBegin = -1;
							}
						}
					}
				}
			}
		}
	}
	
	private void extractDT_OTHERSFromDT_DURATION(JSONObject nlpRes) {
		JSONArray stcJArr = (JSONArray) nlpRes.get("sentence");
		for (int i = 0; i < stcJArr.size(); i++) {
			JSONObject stcJObj = (JSONObject) stcJArr.get(i);
			JSONArray neJArr = (JSONArray) stcJObj.get("NE");
		
			int nextNEID = neJArr.size();
			for (int j = 0; j < neJArr.size(); j++) {
				JSONObject neJObj = (JSONObject) neJArr.get(j);
				
				if (((String) neJObj.get("type")).equals("DT_DURATION")) {
					// Uses the same span search as the year step, but for a year, month and day
					// sequence, and only inside DT_DURATION entities.
					Matcher matcher = Pattern.compile("[0-9|\\ ]+년[0-9|\\ ]+월[0-9|\\ ]+일").matcher((String) neJObj.get("text"));
					while (matcher.find()) {
						String dtOthers = matcher.group().trim();
						int morpBegin = ((Long) neJObj.get("begin")).intValue();
						int morpEnd = ((Long) neJObj.get("end")).intValue();
						JSONArray morpJArr = (JSONArray) stcJObj.get("morp");
						
						int neBegin = -1;
						for (int k = morpBegin; k <= morpEnd; k++) {
							String morp = (String) ((JSONObject) morpJArr.get(k)).get("lemma");
							
							if (dtOthers.startsWith(morp))
								neBegin = k;
							else if (!dtOthers.contains(morp))
								neBegin = -1;
							else if (dtOthers.endsWith(morp)) {
								if (neBegin != -1) {
									JSONObject newNE = new JSONObject();
									newNE.put("id", nextNEID++);
									newNE.put("text", dtOthers);
									newNE.put("type", "DT_OTHERS");
									newNE.put("begin", (long) neBegin);
									newNE.put("end", (long) k);
									newNE.put("weight", neJObj.get("weight"));
									newNE.put("common_noun", 0L);
									
									neJArr.add(newNE);
								}
								
								neBegin = -1;
							}
						}
					}
				}
			}
		}
	}

	private void removeDuplicatedNE(JSONObject nlpRes) {
		JSONArray stcJArr = (JSONArray) nlpRes.get("sentence");
		for (int i = 0; i < stcJArr.size(); i++) {
			JSONObject stcJObj = (JSONObject) stcJArr.get(i);
			JSONArray neJArr = (JSONArray) stcJObj.get("NE");
		
			// Walks backward and compares each entity with earlier ones, keeping the first of any
			// that match in text, type, begin and end. Ids are not compared.
			for (int j = neJArr.size() - 1; j >= 0; j--) {
				JSONObject currNEJObj = (JSONObject) neJArr.get(j);
				
				for (int k = j-1; k >= 0; k--) {
					JSONObject prevNEJObj = (JSONObject) neJArr.get(k);
					
					if (((String) prevNEJObj.get("text")).equals(currNEJObj.get("text"))
						&& ((String) prevNEJObj.get("type")).equals(currNEJObj.get("type"))
						&& Objects.equals(prevNEJObj.get("begin"), currNEJObj.get("begin"))
						&& Objects.equals(prevNEJObj.get("end"), currNEJObj.get("end")))
					{
						neJArr.remove(j);
						break;
					}
				}
			}
		}
	}
}
